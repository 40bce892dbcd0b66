/*
 * Static links shared across classes: GameMidlet.startApp sets the canvas and MIDlet once,
 * GameController.run ends the MIDlet through them, the tests reach the canvas through them, and
 * the help screen's text is kept here.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class DialogueText {

    /**
     * Null until the first startApp; Emulator.waitFor keeps polling while it is null.
     */
    public static GameController mainCanvas;
    public static MIDlet midlet;

    /**
     * The help screen joins the two parts: the keys, then the menu items.
     */
    public static final String[] helpText = new String[] {
        "Phím điều khiển:\n"
            + "Lên, Xuống: cuộn chữ trên màn hình này và di chuyển bản đồ.\n"
            + "Trái, Phải: chọn mục trong menu và di chuyển bản đồ.\n"
            + "Phím mềm trái hoặc phím giữa: chọn.\n"
            + "Phím mềm phải: quay lại menu.\n",
        "Các mục trong menu:\n"
            + "Bắt đầu trò chơi: chơi từ đầu.\n"
            + "Tiếp tục trò chơi: trở lại chỗ đang chơi.\n"
            + "Trợ giúp: xem hướng dẫn này.\n"
            + "Thông tin: thông tin về trò chơi.\n"
            + "Cài đặt game: bật hoặc tắt âm nhạc.\n"
            + "Thoát trò chơi: kết thúc trò chơi."
    };
}
