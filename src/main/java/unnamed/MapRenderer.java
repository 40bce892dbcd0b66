package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Renders a tile map into an off-screen buffer one tile larger than the view on each axis. Later
 * frames shift that buffer by whole tiles and redraw only the exposed edge.
 */
public final class MapRenderer {

    public Image tileSheet = null;
    public int layerCount = 0;
    public boolean dirty = false;
    public Image mapBuffer = null;
    public Image stripBuffer = null;
    public Graphics mapGraphics;
    public Graphics stripGraphics;

    public int mapCols = 0;
    public int mapRows = 0;
    public int tileWidth = 0;
    public int tileHeight = 0;
    /**
     * Indexed [layer][column][row]. A negative byte means the cell is empty and is never drawn.
     */
    public byte[][][] tileIndices;
    public byte[][][] tileFlags;
    public int[][] baseTiles;
    public int viewCols;
    public int viewRows;

    public GameController listener = null;
    public int TILE_SIZE = 16;
    /**
     * Map column and row shown at the buffer's origin. scrollTiles compares them with the
     * requested offset to decide how many one-tile shifts to make.
     */
    public int tileX;
    public int tileY;
    /**
     * Vertical offset the buffer was last brought up to date for.
     */
    public int lastY;
    
    public MapRenderer(GameController listener) {
        this.listener = listener;
        tileSheet = null;
        layerCount = 0;
        dirty = false;
    }

    /**
     * Only the first name is loaded as the tile sheet. layerCount still counts every name, so all
     * layers index into this one sheet.
     */
    private void loadMapImage(String[] names) {
        layerCount = names.length;
        tileSheet = ImageUtil.load("/map/" + names[0] + ".png");
        System.gc();
    }

    //加载地图设定
    public final void loadMap(String mapFile) {
        int nameCount = 0;
        // Forces the next render to redraw every layer instead of scrolling.
        dirty = true;
        try {       	
            StringBuffer sb = new StringBuffer();
            byte[] b = new byte[1];
            // Holds at most six names, so a seventh '#' throws and aborts the load.
            String layerNamesRaw[] = new String[6];
            int flag_mapimage = 0;//标识正在取图片文件名
              DataInputStream in;
            in = new DataInputStream(this.getClass().getResourceAsStream(mapFile));
           
            int dataSize = in.available();
              int halfSize = dataSize/2;
 
            // The header scan stops after half the bytes available, even if no '^' has been seen.
            for (int i = 0; i < halfSize; ++i) {
                in.read(b);
                if ((new String(b)).equals("^")) {
                    break;
                }
                // '#' is tested before the append, so the terminator never reaches the name.
                if ((new String(b)).equals("#")) {
                    flag_mapimage = 0;//结束本次图片文件名记录
                    layerNamesRaw[nameCount++] = sb.toString();
                    sb = new StringBuffer();
                }
                if (flag_mapimage != 0) {
                    sb.append(new String(b));
                }
                // '$' is tested after the append, so the opening marker is not part of the name.
                if ((new String(b)).equals("$")) {
                    flag_mapimage = 1;//记录图片文件名
                    sb = new StringBuffer();
                }
              
            }
            
            //取地图素材图片文件名
            String layerNames[] = new String[nameCount - 1];
            for (int i = 0; i < layerNames.length; ++i) {
                layerNames[i] = layerNamesRaw[i];
            }

            // read() gives 0..255, so each size is limited to one unsigned byte.
            mapCols = in.read();//地图宽度(单位图块)
            mapRows = in.read();//地图高度(单位图块)
            tileWidth = in.read();//单块宽
            tileHeight = in.read();//单块高

            //取地图资料
            byte[][] tiles = new byte[layerNames.length+1][mapCols * mapRows];
            for (int i = 0; i < tiles.length; ++i) {
              
                in.readFully(tiles[i]);
                
            }
            //取图块翻转资料
            byte[][] flips = new byte[layerNames.length][mapCols * mapRows];
            for (int i = 0; i < flips.length; ++i) {
                in.readFully(flips[i]);
            }
            in.close();
            
            this.tileIndices = new byte[layerNames.length][mapCols][mapRows];
            this.tileFlags = new byte[layerNames.length][mapCols][mapRows];
            this.baseTiles = new int[mapCols][mapRows];
            for (int i = 0; i < this.tileIndices.length; ++i) {
                int index = 0;
                for (int y = 0; y < mapRows; ++y) {
                    for (int x = 0; x < mapCols; ++x) {
                        this.tileIndices[i][x][y] = tiles[i][index++];
                    }
                }
            }
           
            for (int i = 0; i < this.tileFlags.length; ++i) {
                int index = 0;
                for (int y = 0; y < mapRows; ++y) {
                    for (int x = 0; x < mapCols; ++x) {
                        this.tileFlags[i][x][y] = flips[i][index++];
                    }
                }
            }
            //取拼地图画面层
            int index = 0;
            for (int y = 0; y < mapRows; ++y) {
                for (int x = 0; x < mapCols; ++x) {
                    this.baseTiles[x][y] = tiles[layerNames.length][index++];
                }
            }
           
            
            // Division by zero if tileHeight or tileWidth is 0. The quotient is 0 only for tiles
            // wider than 240, otherwise one extra column covers a partly visible tile. With
            // 16-pixel tiles, viewCols = 16 and viewRows = 21.
            if (240 /(tileWidth) == 0) {
                this.viewCols = 240 /(tileWidth);
            } else {
                this.viewCols = 240/(tileWidth) + 1;
            }
            if (320 /(tileHeight) == 0) {
                this.viewRows = 320/tileHeight;
            } else {
                this.viewRows = 320/this.tileHeight + 1;
            }
          // The buffers are created on the first load only and reused by later maps. They are
          // sized with 16-pixel cells, so 16-pixel tiles give 272 x 352.
          if (this.mapBuffer == null) {
                this.mapBuffer = Image.createImage((this.viewCols + 1) * TILE_SIZE, (this.viewRows + 1) * TILE_SIZE);
            }
            if (this.stripBuffer == null) {
                this.stripBuffer = Image.createImage(((this.viewCols + 1) * TILE_SIZE), tileHeight);
            }
            // Fetched on every load, though the images may be the ones from an earlier map.
            this.mapGraphics = this.mapBuffer.getGraphics();
            this.stripGraphics = this.stripBuffer.getGraphics();
                    
           
            loadMapImage(layerNames);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the buffer shifted by the sub-tile remainder of the offset. For example, offsetX -37
     * gives 2 whole tiles and x = -37 + 32 = -5. Java division truncates toward zero, so a
     * positive offset such as 5 is used unchanged.
     */
    private void drawBufferAt(Graphics g, int offsetX, int offsetY) {
        int x = offsetX + (-offsetX / TILE_SIZE) * TILE_SIZE;
        int y = offsetY + (-offsetY / TILE_SIZE) * TILE_SIZE;
        g.drawImage(this.mapBuffer, x, y, 0);
    }

    /**
     * Brings the buffer from (tileX, tileY) to the tile position for this offset, one tile per
     * loop pass. Each pass shifts the buffer contents, has the listener fill the freed strip, then
     * draws that strip's tiles for every layer.
     */
    private void scrollTiles(int offsetX, int offsetY) {
        int startTileX = -offsetX / TILE_SIZE;
        int startTileY = -offsetY / TILE_SIZE;
        int colCount = this.viewCols + 1;
        int rowCount = this.viewRows + 1;
        // 行变量在各段滚动之间共用
        int row = startTileY + rowCount - 1;
        int endTileX = startTileX + colCount - 1;
        int flip = 0;
        int cellY = 0;
        int cellX = 0;
        int layer = 0;
        int tileIndex = 0;
        // Tiles per row in the sheet. A tile index n sits at column n % sheetCols and row
        // n / sheetCols. For example, with a 160-wide sheet, index 37 is at (112, 48).
        int sheetCols = this.tileSheet.getWidth() / TILE_SIZE;
        int offsetInTileSheetX = 0;
        int offsetInTileSheetY = 0;
        this.mapGraphics.setClip(0, 0, this.mapBuffer.getWidth(), this.mapBuffer.getHeight());

        // View moved right: each band is copied one tile to the left through stripBuffer, and the
        // rightmost column is refilled.
        while (this.tileX < startTileX) {
            this.mapGraphics.setClip(0, 0, this.mapBuffer.getWidth(), this.mapBuffer.getHeight());
            endTileX = this.tileX + colCount;
            for (row = this.viewRows; row >= 0; row--) {
            
                int bandY = row * this.tileWidth;
                this.stripGraphics.fillRect(0, 0, this.stripBuffer.getWidth(), this.stripBuffer.getHeight());
                this.stripGraphics.drawImage(this.mapBuffer, -this.tileWidth, -bandY, 0);
                this.mapGraphics.drawImage(this.stripBuffer, 0, bandY, 0);
               
            }
            listener.paintStrip(this.mapGraphics, this.mapBuffer.getWidth() - this.tileWidth, 0, this.tileWidth, this.mapBuffer.getHeight(), offsetX, offsetY);

            for (layer = 0; layer < this.layerCount; ++layer) {
                if (endTileX >= 0 && endTileX < this.mapCols) {
                    for (row = startTileY; row < startTileY + rowCount; ++row) {
                        if (row >= 0 && row < this.mapRows) {

                            cellY = ((row - startTileY) * TILE_SIZE);
                            cellX = ((colCount - 1) * TILE_SIZE);
                            tileIndex = this.tileIndices[layer][endTileX][row];
                            flip = this.tileFlags[layer][endTileX][row];
                            if (tileIndex >= 0) {
                                // The clip limits drawing to one cell. The whole sheet is then
                                // drawn offset so the chosen tile falls inside it.
                                this.mapGraphics.setClip(cellX, cellY, this.tileWidth, this.tileHeight);
                                offsetInTileSheetX = tileIndex % sheetCols * TILE_SIZE;
                                offsetInTileSheetY = tileIndex / sheetCols * TILE_SIZE;
                                // Flag 1 counts the tile's row from the sheet's bottom edge, flag
                                // 2 its column from the right edge, and flag 3 both. This matches
                                // where the tile lands once Sprite.drawTransformed has applied
                                // that transform to the whole sheet.
                                if (flip == 1) {
                                    Sprite.drawTransformed(this.mapGraphics, this.tileSheet, 0, 0, this.tileSheet.getWidth(), this.tileSheet.getHeight(), 1, cellX - offsetInTileSheetX, cellY - (this.tileSheet.getHeight() - offsetInTileSheetY - TILE_SIZE), Graphics.TOP | Graphics.LEFT);
                                } else if (flip == 2) {
                                    Sprite.drawTransformed(this.mapGraphics, this.tileSheet, 0, 0, this.tileSheet.getWidth(), this.tileSheet.getHeight(), 2, cellX - (this.tileSheet.getWidth() - offsetInTileSheetX - TILE_SIZE), cellY - offsetInTileSheetY, Graphics.TOP | Graphics.LEFT);
                                } else if (flip == 3) {
                                Sprite.drawTransformed(this.mapGraphics, this.tileSheet, 0, 0, this.tileSheet.getWidth(), this.tileSheet.getHeight(), 3, cellX - (this.tileSheet.getWidth() - offsetInTileSheetX - TILE_SIZE), cellY - (this.tileSheet.getHeight() - offsetInTileSheetY - TILE_SIZE), Graphics.TOP | Graphics.LEFT);
                                } else {
                                    this.mapGraphics.drawImage(this.tileSheet, cellX - offsetInTileSheetX, cellY - offsetInTileSheetY, 0);
                                }
                            }
                        }
                    }
                }
            }

            ++this.tileX;
        }

        // View moved left: bands shift one tile right and column 0 is refilled with column tileX - 1.
        while (this.tileX > startTileX) {
            this.mapGraphics.setClip(0, 0, this.mapBuffer.getWidth(), this.mapBuffer.getHeight());
            for (row = this.viewRows; row >= 0; row--) {
                this.stripGraphics.fillRect(0, 0, this.stripBuffer.getWidth(), this.stripBuffer.getHeight());
                this.stripGraphics.drawImage(this.mapBuffer, 0, -(row * TILE_SIZE), 0);
                this.mapGraphics.drawImage(this.stripBuffer, this.tileWidth, (row * TILE_SIZE), 0);
            }
            listener.paintStrip(this.mapGraphics, 0, 0, this.tileWidth, this.mapBuffer.getHeight(), offsetX, offsetY);

            for (layer = 0; layer < this.layerCount; ++layer) {
                if (this.tileX - 1 >= 0 && this.tileX - 1 < this.mapCols) {
                    for (row = startTileY; row < startTileY + rowCount; ++row) {
                        if (row >= 0 && row < this.mapRows) {
                            cellY = ((row - startTileY) * TILE_SIZE);
                            tileIndex = this.tileIndices[layer][this.tileX - 1][row];
                            flip = this.tileFlags[layer][this.tileX - 1][row];
                            if (tileIndex >= 0) {
                                this.mapGraphics.setClip(0, cellY, this.tileWidth, this.tileHeight);
                                offsetInTileSheetX = tileIndex % sheetCols * TILE_SIZE;
                                offsetInTileSheetY = tileIndex / sheetCols * TILE_SIZE;
                                if (flip == 1) {
                                    Sprite.drawTransformed(this.mapGraphics, this.tileSheet, 0, 0, this.tileSheet.getWidth(), this.tileSheet.getHeight(), 1, 0 - offsetInTileSheetX, cellY - (this.tileSheet.getHeight() - offsetInTileSheetY - TILE_SIZE), Graphics.TOP | Graphics.LEFT);
                                } else if (flip == 2) {
                                    Sprite.drawTransformed(this.mapGraphics, this.tileSheet, 0, 0, this.tileSheet.getWidth(), this.tileSheet.getHeight(), 2, 0 - (this.tileSheet.getWidth() - offsetInTileSheetX - TILE_SIZE), cellY - offsetInTileSheetY, Graphics.TOP | Graphics.LEFT);
                                } else if (flip == 3) {
                                    Sprite.drawTransformed(this.mapGraphics, this.tileSheet, 0, 0, this.tileSheet.getWidth(), this.tileSheet.getHeight(), 3, 0 - (this.tileSheet.getWidth() - offsetInTileSheetX - TILE_SIZE), cellY - (this.tileSheet.getHeight() - offsetInTileSheetY - TILE_SIZE), Graphics.TOP | Graphics.LEFT);
                                } else {
                                    this.mapGraphics.drawImage(this.tileSheet, 0 - offsetInTileSheetX, cellY - offsetInTileSheetY, 0);
                                }
                            }
                        }
                    }
                }
            }

            --this.tileX;
        }

        // View moved down: rows move up one tile height and the bottom row is refilled.
        while (this.tileY < startTileY) {
            this.mapGraphics.setClip(0, 0, this.mapBuffer.getWidth(), this.mapBuffer.getHeight());
            row = this.tileY + rowCount;

            for (int band = 1; band <= this.viewRows; band++) {
                this.stripGraphics.fillRect(0, 0, this.stripBuffer.getWidth(), this.stripBuffer.getHeight());
                this.stripGraphics.drawImage(this.mapBuffer, 0, -band * tileHeight, 0);
                this.mapGraphics.drawImage(this.stripBuffer, 0, (band - 1) * tileHeight, 0);
            }

            listener.paintStrip(this.mapGraphics, 0, this.mapBuffer.getHeight() - this.tileHeight, this.mapBuffer.getWidth(), this.tileHeight, offsetX, offsetY);
            for (layer = 0; layer < this.layerCount; ++layer) {
                if (row >= 0 && row < this.mapRows) {
                    for (int col = startTileX; col < startTileX + colCount; ++col) {
                        if (col >= 0 && col < this.mapCols) {
                            cellY = ((rowCount - 1) * TILE_SIZE);
                            cellX = ((col - startTileX) * TILE_SIZE);
                            tileIndex = this.tileIndices[layer][col][row];
                            flip = this.tileFlags[layer][col][row];
                            if (tileIndex >= 0) {
                                this.mapGraphics.setClip(cellX, cellY, this.tileWidth, this.tileHeight);
                                offsetInTileSheetX = tileIndex % sheetCols * TILE_SIZE;
                                offsetInTileSheetY = tileIndex / sheetCols * TILE_SIZE;
                                if (flip == 1) {
                                    Sprite.drawTransformed(this.mapGraphics, this.tileSheet, 0, 0, this.tileSheet.getWidth(), this.tileSheet.getHeight(), 1, cellX - offsetInTileSheetX, cellY - (this.tileSheet.getHeight() - offsetInTileSheetY - TILE_SIZE), Graphics.TOP | Graphics.LEFT);
                                } else if (flip == 2) {
                                    Sprite.drawTransformed(this.mapGraphics, this.tileSheet, 0, 0, this.tileSheet.getWidth(), this.tileSheet.getHeight(), 2, cellX - (this.tileSheet.getWidth() - offsetInTileSheetX - TILE_SIZE), cellY - offsetInTileSheetY, Graphics.TOP | Graphics.LEFT);
                                } else if (flip == 3) {
                                    Sprite.drawTransformed(this.mapGraphics, this.tileSheet, 0, 0, this.tileSheet.getWidth(), this.tileSheet.getHeight(), 3, cellX - (this.tileSheet.getWidth() - offsetInTileSheetX - TILE_SIZE), cellY - (this.tileSheet.getHeight() - offsetInTileSheetY - TILE_SIZE), Graphics.TOP | Graphics.LEFT);
                                } else {
                                    this.mapGraphics.drawImage(this.tileSheet, cellX - offsetInTileSheetX, cellY - offsetInTileSheetY, 0);
                                }
                            }
                        }
                    }
                }
            }
            this.tileY++;

        }

        // View moved up: bands shift one tile down and row 0 is refilled with row tileY - 1.
        while (this.tileY > startTileY) {
            this.mapGraphics.setClip(0, 0, this.mapBuffer.getWidth(), this.mapBuffer.getHeight());
            for (int band = this.viewRows; band >= 0; --band) {
               this.stripGraphics.fillRect(0, 0, this.stripBuffer.getWidth(), this.stripBuffer.getHeight());
                this.stripGraphics.drawImage(this.mapBuffer, 0, -(band * TILE_SIZE), 0);
               this.mapGraphics.drawImage(this.stripBuffer, 0, ((band + 1) * TILE_SIZE), 0);
            }

           listener.paintStrip(this.mapGraphics, 0, 0, this.mapBuffer.getWidth(), this.tileHeight, offsetX, offsetY);
            for (layer = 0; layer < this.layerCount; ++layer) {
                if (this.tileY - 1 >= 0 && this.tileY - 1 < this.mapRows) {
                    for (int col = startTileX; col < startTileX + colCount; ++col) {
                        if (col >= 0 && col < this.mapCols) {
                            cellX = ((col - startTileX) * TILE_SIZE);
                            tileIndex = this.tileIndices[layer][col][this.tileY - 1];
                            flip = this.tileFlags[layer][col][this.tileY - 1];
                            if (tileIndex >= 0) {
                                this.mapGraphics.setClip(cellX, 0, this.tileWidth, this.tileHeight);
                                offsetInTileSheetX = tileIndex % sheetCols * TILE_SIZE;
                                offsetInTileSheetY = tileIndex / sheetCols * TILE_SIZE;
                                if (flip == 1) {
                                    Sprite.drawTransformed(this.mapGraphics, this.tileSheet, 0, 0, this.tileSheet.getWidth(), this.tileSheet.getHeight(), 1, cellX - offsetInTileSheetX, 0 - (this.tileSheet.getHeight() - offsetInTileSheetY - TILE_SIZE), Graphics.TOP | Graphics.LEFT);
                                } else if (flip == 2) {
                                    Sprite.drawTransformed(this.mapGraphics, this.tileSheet, 0, 0, this.tileSheet.getWidth(), this.tileSheet.getHeight(), 2, cellX - (this.tileSheet.getWidth() - offsetInTileSheetX - TILE_SIZE), 0 - offsetInTileSheetY, Graphics.TOP | Graphics.LEFT);
                                } else if (flip == 3) {
                                    Sprite.drawTransformed(this.mapGraphics, this.tileSheet, 0, 0, this.tileSheet.getWidth(), this.tileSheet.getHeight(), 3, cellX - (this.tileSheet.getWidth() - offsetInTileSheetX - TILE_SIZE), 0 - (this.tileSheet.getHeight() - offsetInTileSheetY - TILE_SIZE), Graphics.TOP | Graphics.LEFT);
                                } else {
                                    this.mapGraphics.drawImage(this.tileSheet, cellX - offsetInTileSheetX, 0 - offsetInTileSheetY, 0);
                                }
                            }
                        }
                    }
                }
            }

            this.tileY--;
        }

    }

    /**
     * The buffer must be updated before it is blitted, so that the shown content matches the
     * offset.
     */
    public final void render(Graphics g, int offsetX, int offsetY) {
        this.update(offsetX, offsetY);
        this.drawBufferAt(g, offsetX, offsetY);
    }

    /**
     * The first pass after a load draws all layers. After that, scrolling runs twice. The first
     * pass keeps the last vertical offset, so only horizontal shifts happen, over the rows the
     * buffer already holds. The second pass then applies the vertical change.
     */
    private void update(int offsetX, int offsetY) {
        int i;
        if (this.dirty) {
            for (i = 0; i < this.layerCount; ++i) {
                this.drawLayer(this.tileSheet, i, offsetX, offsetY);
            }
            this.dirty = false;
        } else {
            this.scrollTiles(offsetX, this.lastY);
            this.scrollTiles(offsetX, offsetY);
            this.lastY = offsetY;
        }

    }

    /**
     * Repaints the whole buffer for one layer at the given offset. For layer 0 it has the listener
     * fill the full buffer first.
     */
    private void drawLayer(Image tileSheet, int layer, int offsetX, int offsetY) {
        int startTileX = -offsetX / TILE_SIZE;
        int startTileY = -offsetY / TILE_SIZE;
        int endTileX = startTileX + this.viewCols + 1;
        int endTileY = startTileY + this.viewRows + 1;
        int flip = 0;
        int cellY = 0;
        int cellX = 0;
        int sheetCols = this.tileSheet.getWidth() / TILE_SIZE;
        if (layer == 0) {
            listener.paintStrip(this.mapGraphics, 0, 0, this.mapBuffer.getWidth(), this.mapBuffer.getHeight(), offsetX, offsetY);
        }

        for (int row = startTileY; row < endTileY; row++) {
            cellY = ((row - startTileY) * TILE_SIZE);
            if (row >= 0 && row < this.mapRows) {
                for (int col = startTileX; col < endTileX; ++col) {
                    if (col >= 0 && col < this.mapCols) {
                        cellX = ((col - startTileX) * TILE_SIZE);

                        int tileIndex = this.tileIndices[layer][col][row];
                        flip = this.tileFlags[layer][col][row];
                        if (tileIndex >= 0) {
                            this.mapGraphics.setClip(cellX, cellY, this.tileWidth, this.tileHeight);
                            int offsetInTileSheetX = tileIndex % sheetCols * TILE_SIZE;
                            int offsetInTileSheetY = tileIndex / sheetCols * TILE_SIZE;
                            if (flip == 1) {
                                Sprite.drawTransformed(this.mapGraphics, tileSheet, 0, 0, tileSheet.getWidth(), tileSheet.getHeight(), 1, cellX - offsetInTileSheetX, cellY - (tileSheet.getHeight() - offsetInTileSheetY - TILE_SIZE), Graphics.TOP | Graphics.LEFT);
                            } else if (flip == 2) {
                                Sprite.drawTransformed(this.mapGraphics, tileSheet, 0, 0, tileSheet.getWidth(), tileSheet.getHeight(), 2, cellX - (tileSheet.getWidth() - offsetInTileSheetX - TILE_SIZE), cellY - offsetInTileSheetY, Graphics.TOP | Graphics.LEFT);
                            } else if (flip == 3) {
                                Sprite.drawTransformed(this.mapGraphics, tileSheet, 0, 0, tileSheet.getWidth(), tileSheet.getHeight(), 3, cellX - (tileSheet.getWidth() - offsetInTileSheetX - TILE_SIZE), cellY - (tileSheet.getHeight() - offsetInTileSheetY - TILE_SIZE), Graphics.TOP | Graphics.LEFT);
                            } else {
                                this.mapGraphics.drawImage(tileSheet, cellX - offsetInTileSheetX, cellY - offsetInTileSheetY, 0);
                            }
                        }
                    }
                }
            }
        }

        // Records the tile position the buffer now shows. scrollTiles measures every later move
        // from this point.
        this.lastY = offsetY;
        this.tileX = startTileX;
        this.tileY = startTileY;
    }

}
