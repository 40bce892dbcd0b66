package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenu {

    /**
     * Wrapped lines of the help or info text, shown by paintHelp.
     */
    private String [] helpLines;
    private int selectedIndex;
    private Image backImage;
    private Image frameImage;
    private Image arrowImage;
    private Image titleImage;
    
    private int scrollOffset;
    private boolean scrollable;
    
    //菜单项文字
    public static final String[] MENU_ITEMS = new String[] {
        "Bắt đầu trò chơi",  "Tiếp tục trò chơi", "Trợ giúp", "Thông tin", "Ca\u0300i \u0111\u0103\u0323t game", "Thoa\u0301t tro\u0300 ch\u01a1i"
    };
    
    public MainMenu() {
        this("");
    }

    /**
     * 220 is the wrap width also used for the help text below. The wrapped result is discarded
     * here.
     */
    public MainMenu(final String text) {
        this(text, 220);
    }

    private MainMenu(final String text, final int wrapWidth) {
        ImageUtil.wrapText(text, wrapWidth);
        DialogueText.mainCanvas.sprite = new Sprite("/spr/hujia.sprite", "/spr/hujia.png");
        
    }
      
    //主循环画面渲染
    public final void paint(final Graphics g) {	
        // State 1 is the main menu. States 5 and 6 are the help and info screens opened from items
        // 2 and 3.
        switch (GameController.state) {
            
            case 1: {
               paintMenu(g);
                return;
            }
            
            case 5:
            case 6: {
                this.paintHelp(g);
                
                break;
                
            }
            default:
                break;
        }
    }
      
    public final void paintHelp(final Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        
        // titleImage holds six labels stacked vertically, one per menu item. For example, a
        // 180-high image gives 30-pixel labels, so item 2 starts at y 60.
        ImageUtil.drawSubImage(g, titleImage, 0, selectedIndex * titleImage.getHeight() / MENU_ITEMS.length, titleImage.getWidth(), titleImage.getHeight() / MENU_ITEMS.length, 240 / 2, 20, Graphics.TOP | Graphics.HCENTER);
        ImageUtil.drawArrow(g, 1, 240 - ImageUtil.arrowWidth - 5, 320 - ImageUtil.arrowHeight - 5, true);
        // Help text is clipped to the band from y 50 to y 290, a height of 240. The scroll limits
        // in scrollHelp use the same height.
        g.setClip(0, 50, 240, 320 - 50 - 30);
        g.setColor(0xFFFFFF);
        if (helpLines != null) {
            for (int i = 0; i < helpLines.length; ++i) {
                g.drawString(helpLines[i], 10, 50 + i * Fonts.lineHeight - scrollOffset, Graphics.TOP | Graphics.LEFT);
            }
        }
        g.setClip(0, 0, 240, 320);
    }
      
    public final void paintOptions(final Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        
        ImageUtil.drawSubImage(g, titleImage, 0, selectedIndex * titleImage.getHeight() / MENU_ITEMS.length, titleImage.getWidth(), titleImage.getHeight() / MENU_ITEMS.length, 240 / 2, 20, Graphics.TOP | Graphics.HCENTER);
        ImageUtil.drawArrow(g, 0, 5, 320 - ImageUtil.arrowHeight - 5, true);
        ImageUtil.drawArrow(g, 1, 240 - ImageUtil.arrowWidth - 5, 320 - ImageUtil.arrowHeight - 5, false);
        
        g.setColor(0xFFFFFF);
        // The label and value are centred as one string: the label is anchored bottom-left and the
        // value bottom-right, around x = 120.
        g.drawString("Ca\u0300i \u0111\u0103\u0323t \u00e2m nh\u1ea1c\uff1a", 240 / 2 - Fonts.font.stringWidth("Ca\u0300i \u0111\u0103\u0323t \u00e2m nh\u1ea1c\uff1aM\u1edf") / 2, 160, Graphics.BOTTOM | Graphics.LEFT);
        g.setColor(0xFF0000);
        g.drawString(GameController.musicMuted ? "Đóng" : "Mở", 240 / 2 + Fonts.font.stringWidth("Ca\u0300i \u0111\u0103\u0323t \u00e2m nh\u1ea1c\uff1aM\u1edf") / 2, 160, Graphics.BOTTOM | Graphics.RIGHT);
    }
    
    public static void paintSplash(final Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        
        if (DialogueText.mainCanvas.sprite != null) {
            DialogueText.mainCanvas.sprite.draw(g, 240 * GameController.loadingProgress / 10, 260);
        }
    }
    
      
    //主画面菜单渲染
    private void paintMenu(final Graphics g) {
        int width = titleImage.getWidth();
        int itemHeight = titleImage.getHeight() / MENU_ITEMS.length;
        int itemX = 240 - width >> 1;
        // Centres the label vertically in a 38-pixel band starting at y 240, where the frame
        // image's top is placed.
        int itemY = 240 + (38 - itemHeight) / 2;
        int arrowX = (240 - width) / 2 - 5;
        int arrowY = 240 + (38 - arrowImage.getHeight()) / 2;
        
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.drawImage(backImage, 240 / 2, 320 / 2, Graphics.VCENTER | Graphics.HCENTER);
        g.drawImage(frameImage, 120, 240, Graphics.TOP | Graphics.HCENTER);

        // Alternates every two frames, moving both arrows 3 pixels outward. The second arrow is a
        // horizontal mirror placed symmetrically at 240 - arrowX.
        if (GameController.frameCount / 2 % 2 == 0) {
            g.drawImage(arrowImage, arrowX, arrowY, Graphics.TOP | Graphics.RIGHT);
            Sprite.drawTransformed(g, arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 2, 240 - arrowX, arrowY, Graphics.TOP | Graphics.LEFT);
        }
        else {
            g.drawImage(arrowImage, arrowX - 3, arrowY, Graphics.TOP | Graphics.RIGHT);
            Sprite.drawTransformed(g, arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 2, 240 - arrowX + 3, arrowY, Graphics.TOP | Graphics.LEFT);
        }
        ImageUtil.drawSubImage(g, titleImage, 0, selectedIndex * itemHeight, width, itemHeight, itemX, itemY, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Scrolls 8 pixels per key press. The offset is kept between 0 and the text height minus 240.
     * For example, 15 lines of 20 pixels allow offsets up to 60.
     */
    public final void scrollHelp() {
        // Returns to the menu but carries on to process the arrow keys in the same call.
        if (GameController.menuKeyPressed) {
            GameController.state = 1;
            GameController.clearKeys();
        }
        if (GameController.upPressed) {
            if (this.scrollable) {
                this.scrollOffset -= 8;
                if (this.scrollOffset <= 0) {
                    this.scrollOffset = 0;
                    return;
                }
            }
        }
        else if (GameController.downPressed &&
            this.scrollable) {
            this.scrollOffset += 8;
            if (helpLines.length * Fonts.lineHeight - (320 - 50 - 30) < this.scrollOffset) {
                this.scrollOffset = helpLines.length * Fonts.lineHeight - (320 - 50 - 30);
            }
        }
    }
      
    /**
     * Each OK or fire press flips musicMuted and then plays or stops the music to match the label
     * that paintOptions shows.
     */
    public static void onSelect() {
        if (GameController.menuKeyPressed) {
            GameController.clearKeys();
            GameController.state = 1;
            return;
        }
        if (GameController.okPressed || GameController.fireKeyPressed) {
            GameController.clearKeys();
            GameController.musicMuted = !GameController.musicMuted;
            if (!GameController.musicMuted) {
                DialogueText.mainCanvas.playMusic("/xiandai.mid");
            } else {
                DialogueText.mainCanvas.stopMusic();
            }
        }
    }
    
    //主画面控制
    public final void updateMenu() {
        // Selection wraps around both ends of the six items.
        if (GameController.prevPressed) {
            --this.selectedIndex;
            if (this.selectedIndex < 0) {
                selectedIndex += MENU_ITEMS.length;
            }
        }
        if (GameController.nextPressed) {
            ++this.selectedIndex;
            if (this.selectedIndex >= MENU_ITEMS.length) {
                this.selectedIndex -= MENU_ITEMS.length;
            }
        }
        if (GameController.fireKeyPressed || GameController.okPressed) {
            this.scrollOffset = 0;
            switch (this.selectedIndex) {
                case 0: {
                    DialogueText.mainCanvas.startNewGame();
                    break;
                }
                case 1: {
                    
                    DialogueText.mainCanvas.continueGame();
                   
                    break;
                }
                case 2: {
                    DialogueText.mainCanvas.changeScreen(5);
                    this.helpLines = ImageUtil.wrapText(DialogueText.helpText[0] + DialogueText.helpText[1], 220);
                    // Scrolling is enabled only when the wrapped text is taller than the 240-pixel
                    // text band.
                    if (helpLines.length * Fonts.lineHeight > 320 - 50 - 30) {
                        this.scrollable = true;
                        break;
                    }
                    this.scrollable = false;
                    break;                                  
                }
                case 3: {
                    DialogueText.mainCanvas.changeScreen(6);
                    this.helpLines = ImageUtil.wrapText("Mời bạn truy cập wap tải game miễn phí freeplay.example", 220);
                    if (helpLines.length * Fonts.lineHeight > 320 - 50 - 30) {
                        this.scrollable = true;
                        break;
                    }
                    this.scrollable = false;
                    break;                	
                }
                case 4: {
                    DialogueText.mainCanvas.changeScreen(10);
                    break;
                }
                case 5: {
                    DialogueText.mainCanvas.exitRequested = true;
                    break;
                }
            }
        }
        // Keys are cleared on every call, so a press acts only once.
        GameController.clearKeys();
    }
    
    public final void updateState() {
        switch (GameController.state) {
            case 8: {
                this.loadImages();
                break;
            }
           
            default: {
                break;
            }
        }
    }
      
    /**
     * Two loading ticks around each image, ten ticks in all. paintSplash scales loadingProgress by
     * 10 across the 240-pixel width.
     */
    private void loadImages() {
        MainMenu.advanceLoading();
        MainMenu.advanceLoading();
        titleImage = ImageUtil.load("/menu/txt.png");
        MainMenu.advanceLoading();
        MainMenu.advanceLoading();
        backImage = ImageUtil.load("/menu/back.png");
        MainMenu.advanceLoading();
        MainMenu.advanceLoading();
        frameImage = ImageUtil.load("/menu/frame.png");
        MainMenu.advanceLoading();
        MainMenu.advanceLoading();
        arrowImage = ImageUtil.load("/menu/arrow.png");
        MainMenu.advanceLoading();
        MainMenu.advanceLoading();
        DialogueText.mainCanvas.changeScreen(1);
    }
    
    private static void advanceLoading() {
        DialogueText.mainCanvas.tickLoading();
    }

}
