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
        tileSheet = ImageUtil.load(new StringBuffer().append("/map/").append(names[0]).append(".png").toString());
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
            String mapName_Imageindex = null;
            int flag_mapimage = 0;//标识正在取图片文件名
            Object len_1 = null;
            Object len_2 = null;
              DataInputStream in;
            in = new DataInputStream(this.getClass().getResourceAsStream(mapFile));
           
            int dataSize = in.available();
              int dataSize2 = dataSize/2;
 
            // The header scan stops after half the bytes available, even if no '^' has been seen.
            for (int i = 0; i < dataSize2; ++i) {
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
            byte[][] collisions = new byte[layerNames.length][mapCols * mapRows];
            for (int i = 0; i < collisions.length; ++i) {
                in.readFully(collisions[i]);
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
                        this.tileFlags[i][x][y] = collisions[i][index++];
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
                this.mapBuffer = Image.createImage((this.viewCols + 1) * 16, (this.viewRows + 1) * 16);
            }
            if (this.stripBuffer == null) {
                this.stripBuffer = Image.createImage(((this.viewCols + 1) * 16), tileHeight);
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
        int border = 0;
        int backgroundID = 0;
        int halfw = 0;
        int halfh = 0;
        int offsetInTileX = 0;
        int offsetInTileY = 0;
        int tileAsRow = 0;
        int collisionFlag = 0;
        // Tiles per row in the sheet. A tile index n sits at column n % baseID and row n / baseID.
        // For example, with a 160-wide sheet, index 37 is at (112, 48).
        int baseID = this.tileSheet.getWidth() / TILE_SIZE;
        int offsetInTileSheetX = 0;
        int offsetInTileSheetY = 0;
        this.mapGraphics.setClip(0, 0, this.mapBuffer.getWidth(), this.mapBuffer.getHeight());

        // View moved right: each band is copied one tile to the left through stripBuffer, and the
        // rightmost column is refilled.
        while (this.tileX < startTileX) {
            this.mapGraphics.setClip(0, 0, this.mapBuffer.getWidth(), this.mapBuffer.getHeight());
            endTileX = this.tileX + colCount;
            for (row = this.viewRows; row >= 0; row--) {
            
				// Within the loops below, offsetInTileX holds a pixel y in the buffer and
				// offsetInTileY a pixel x.
				offsetInTileY = row * this.tileWidth;
                this.stripGraphics.fillRect(0, 0, this.stripBuffer.getWidth(), this.stripBuffer.getHeight());
                this.stripGraphics.drawImage(this.mapBuffer, -this.tileWidth, -offsetInTileY, 0);
                this.mapGraphics.drawImage(this.stripBuffer, 0, offsetInTileY, 0);
               
            }
            listener.paintStrip(this.mapGraphics, this.mapBuffer.getWidth() - this.tileWidth, 0, this.tileWidth, this.mapBuffer.getHeight(), offsetX, offsetY);

            for (tileAsRow = 0; tileAsRow < this.layerCount; ++tileAsRow) {
                if (endTileX >= 0 && endTileX < this.mapCols) {
                    for (row = startTileY; row < startTileY + rowCount; ++row) {
                        if (row >= 0 && row < this.mapRows) {

                            offsetInTileX = ((row - startTileY) * TILE_SIZE);
                            offsetInTileY = ((colCount - 1) * TILE_SIZE);
                            collisionFlag = this.tileIndices[tileAsRow][endTileX][row];
                            backgroundID = this.tileFlags[tileAsRow][endTileX][row];
                            if (collisionFlag >= 0) {
                                // The clip limits drawing to one cell. The whole sheet is then
                                // drawn offset so the chosen tile falls inside it.
                                this.mapGraphics.setClip(offsetInTileY, offsetInTileX, this.tileWidth, this.tileHeight);
                                offsetInTileSheetX = collisionFlag % baseID * TILE_SIZE;
                                offsetInTileSheetY = collisionFlag / baseID * TILE_SIZE;
                                // Flag 1 counts the tile's row from the sheet's bottom edge, flag
                                // 2 its column from the right edge, and flag 3 both. This matches
                                // where the tile lands once Sprite.drawTransformed has applied
                                // that transform to the whole sheet.
                                if (backgroundID == 1) {
                                    Sprite.drawTransformed(this.mapGraphics, this.tileSheet, 0, 0, this.tileSheet.getWidth(), this.tileSheet.getHeight(), 1, offsetInTileY - offsetInTileSheetX, offsetInTileX - (this.tileSheet.getHeight() - offsetInTileSheetY - TILE_SIZE), 20);
                                } else if (backgroundID == 2) {
                                    Sprite.drawTransformed(this.mapGraphics, this.tileSheet, 0, 0, this.tileSheet.getWidth(), this.tileSheet.getHeight(), 2, offsetInTileY - (this.tileSheet.getWidth() - offsetInTileSheetX - TILE_SIZE), offsetInTileX - offsetInTileSheetY, 20);
                                } else if (backgroundID == 3) {
                                Sprite.drawTransformed(this.mapGraphics, this.tileSheet, 0, 0, this.tileSheet.getWidth(), this.tileSheet.getHeight(), 3, offsetInTileY - (this.tileSheet.getWidth() - offsetInTileSheetX - TILE_SIZE), offsetInTileX - (this.tileSheet.getHeight() - offsetInTileSheetY - TILE_SIZE), 20);
                                } else {
                                    this.mapGraphics.drawImage(this.tileSheet, offsetInTileY - offsetInTileSheetX, offsetInTileX - offsetInTileSheetY, 0);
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

            for (tileAsRow = 0; tileAsRow < this.layerCount; ++tileAsRow) {
                if (this.tileX - 1 >= 0 && this.tileX - 1 < this.mapCols) {
                    for (row = startTileY; row < startTileY + rowCount; ++row) {
                        if (row >= 0 && row < this.mapRows) {
                            offsetInTileX = ((row - startTileY) * TILE_SIZE);
                            collisionFlag = this.tileIndices[tileAsRow][this.tileX - 1][row];
                            backgroundID = this.tileFlags[tileAsRow][this.tileX - 1][row];
                            if (collisionFlag >= 0) {
                                this.mapGraphics.setClip(0, offsetInTileX, this.tileWidth, this.tileHeight);
                                offsetInTileSheetX = collisionFlag % baseID * TILE_SIZE;
                                offsetInTileSheetY = collisionFlag / baseID * TILE_SIZE;
                                if (backgroundID == 1) {
                                    Sprite.drawTransformed(this.mapGraphics, this.tileSheet, 0, 0, this.tileSheet.getWidth(), this.tileSheet.getHeight(), 1, 0 - offsetInTileSheetX, offsetInTileX - (this.tileSheet.getHeight() - offsetInTileSheetY - TILE_SIZE), 20);
                                } else if (backgroundID == 2) {
                                    Sprite.drawTransformed(this.mapGraphics, this.tileSheet, 0, 0, this.tileSheet.getWidth(), this.tileSheet.getHeight(), 2, 0 - (this.tileSheet.getWidth() - offsetInTileSheetX - TILE_SIZE), offsetInTileX - offsetInTileSheetY, 20);
                                } else if (backgroundID == 3) {
                                    Sprite.drawTransformed(this.mapGraphics, this.tileSheet, 0, 0, this.tileSheet.getWidth(), this.tileSheet.getHeight(), 3, 0 - (this.tileSheet.getWidth() - offsetInTileSheetX - TILE_SIZE), offsetInTileX - (this.tileSheet.getHeight() - offsetInTileSheetY - TILE_SIZE), 20);
                                } else {
                                    this.mapGraphics.drawImage(this.tileSheet, 0 - offsetInTileSheetX, offsetInTileX - offsetInTileSheetY, 0);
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

            for (tileAsRow = 1; tileAsRow <= this.viewRows; tileAsRow++) {
                this.stripGraphics.fillRect(0, 0, this.stripBuffer.getWidth(), this.stripBuffer.getHeight());
                this.stripGraphics.drawImage(this.mapBuffer, 0, -tileAsRow * tileHeight, 0);
                this.mapGraphics.drawImage(this.stripBuffer, 0, (tileAsRow - 1) * tileHeight, 0);
            }

            listener.paintStrip(this.mapGraphics, 0, this.mapBuffer.getHeight() - this.tileHeight, this.mapBuffer.getWidth(), this.tileHeight, offsetX, offsetY);
            for (tileAsRow = 0; tileAsRow < this.layerCount; ++tileAsRow) {
                if (row >= 0 && row < this.mapRows) {
                    for (int col = startTileX; col < startTileX + colCount; ++col) {
                        if (col >= 0 && col < this.mapCols) {
                            offsetInTileX = ((rowCount - 1) * TILE_SIZE);
                            offsetInTileY = ((col - startTileX) * TILE_SIZE);
                            collisionFlag = this.tileIndices[tileAsRow][col][row];
                            backgroundID = this.tileFlags[tileAsRow][col][row];
                            if (collisionFlag >= 0) {
                                this.mapGraphics.setClip(offsetInTileY, offsetInTileX, this.tileWidth, this.tileHeight);
                                offsetInTileSheetX = collisionFlag % baseID * TILE_SIZE;
                                offsetInTileSheetY = collisionFlag / baseID * TILE_SIZE;
                                if (backgroundID == 1) {
                                    Sprite.drawTransformed(this.mapGraphics, this.tileSheet, 0, 0, this.tileSheet.getWidth(), this.tileSheet.getHeight(), 1, offsetInTileY - offsetInTileSheetX, offsetInTileX - (this.tileSheet.getHeight() - offsetInTileSheetY - TILE_SIZE), 20);
                                } else if (backgroundID == 2) {
                                    Sprite.drawTransformed(this.mapGraphics, this.tileSheet, 0, 0, this.tileSheet.getWidth(), this.tileSheet.getHeight(), 2, offsetInTileY - (this.tileSheet.getWidth() - offsetInTileSheetX - TILE_SIZE), offsetInTileX - offsetInTileSheetY, 20);
                                } else if (backgroundID == 3) {
                                    Sprite.drawTransformed(this.mapGraphics, this.tileSheet, 0, 0, this.tileSheet.getWidth(), this.tileSheet.getHeight(), 3, offsetInTileY - (this.tileSheet.getWidth() - offsetInTileSheetX - TILE_SIZE), offsetInTileX - (this.tileSheet.getHeight() - offsetInTileSheetY - TILE_SIZE), 20);
                                } else {
                                    this.mapGraphics.drawImage(this.tileSheet, offsetInTileY - offsetInTileSheetX, offsetInTileX - offsetInTileSheetY, 0);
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
            for (tileAsRow = this.viewRows; tileAsRow >= 0; --tileAsRow) {
               this.stripGraphics.fillRect(0, 0, this.stripBuffer.getWidth(), this.stripBuffer.getHeight());
                this.stripGraphics.drawImage(this.mapBuffer, 0, -(tileAsRow * TILE_SIZE), 0);
               this.mapGraphics.drawImage(this.stripBuffer, 0, ((tileAsRow + 1) * TILE_SIZE), 0);
            }

           listener.paintStrip(this.mapGraphics, 0, 0, this.mapBuffer.getWidth(), this.tileHeight, offsetX, offsetY);
            for (tileAsRow = 0; tileAsRow < this.layerCount; ++tileAsRow) {
                if (this.tileY - 1 >= 0 && this.tileY - 1 < this.mapRows) {
                    for (int col = startTileX; col < startTileX + colCount; ++col) {
                        if (col >= 0 && col < this.mapCols) {
                            offsetInTileY = ((col - startTileX) * TILE_SIZE);
                            collisionFlag = this.tileIndices[tileAsRow][col][this.tileY - 1];
                            backgroundID = this.tileFlags[tileAsRow][col][this.tileY - 1];
                            if (collisionFlag >= 0) {
                                this.mapGraphics.setClip(offsetInTileY, 0, this.tileWidth, this.tileHeight);
                                offsetInTileSheetX = collisionFlag % baseID * TILE_SIZE;
                                offsetInTileSheetY = collisionFlag / baseID * TILE_SIZE;
                                if (backgroundID == 1) {
                                    Sprite.drawTransformed(this.mapGraphics, this.tileSheet, 0, 0, this.tileSheet.getWidth(), this.tileSheet.getHeight(), 1, offsetInTileY - offsetInTileSheetX, 0 - (this.tileSheet.getHeight() - offsetInTileSheetY - TILE_SIZE), 20);
                                } else if (backgroundID == 2) {
                                    Sprite.drawTransformed(this.mapGraphics, this.tileSheet, 0, 0, this.tileSheet.getWidth(), this.tileSheet.getHeight(), 2, offsetInTileY - (this.tileSheet.getWidth() - offsetInTileSheetX - TILE_SIZE), 0 - offsetInTileSheetY, 20);
                                } else if (backgroundID == 3) {
                                    Sprite.drawTransformed(this.mapGraphics, this.tileSheet, 0, 0, this.tileSheet.getWidth(), this.tileSheet.getHeight(), 3, offsetInTileY - (this.tileSheet.getWidth() - offsetInTileSheetX - TILE_SIZE), 0 - (this.tileSheet.getHeight() - offsetInTileSheetY - TILE_SIZE), 20);
                                } else {
                                    this.mapGraphics.drawImage(this.tileSheet, offsetInTileY - offsetInTileSheetX, 0 - offsetInTileSheetY, 0);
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
        int border = 0;
        int backgroundID = 0;
        int halfw = 0;
        int halfh = 0;
        int offsetInTileX = 0;
        int offsetInTileY = 0;
        int baseID = this.tileSheet.getWidth() / TILE_SIZE;
        if (layer == 0) {
            listener.paintStrip(this.mapGraphics, 0, 0, this.mapBuffer.getWidth(), this.mapBuffer.getHeight(), offsetX, offsetY);
        }

        for (int row = startTileY; row < endTileY; row++) {
            offsetInTileX = ((row - startTileY) * TILE_SIZE);
            if (row >= 0 && row < this.mapRows) {
                for (int col = startTileX; col < endTileX; ++col) {
                    if (col >= 0 && col < this.mapCols) {
                        offsetInTileY = ((col - startTileX) * TILE_SIZE);

                        int collisionFlag = this.tileIndices[layer][col][row];
                        backgroundID = this.tileFlags[layer][col][row];
                        if (collisionFlag >= 0) {
                            // Cell pixel x is offsetInTileY and pixel y is offsetInTileX.
                            this.mapGraphics.setClip(offsetInTileY, offsetInTileX, this.tileWidth, this.tileHeight);
                            int offsetInTileSheetX = collisionFlag % baseID * TILE_SIZE;
                            int offsetInTileSheetY = collisionFlag / baseID * TILE_SIZE;
                            if (backgroundID == 1) {
                                Sprite.drawTransformed(this.mapGraphics, tileSheet, 0, 0, tileSheet.getWidth(), tileSheet.getHeight(), 1, offsetInTileY - offsetInTileSheetX, offsetInTileX - (tileSheet.getHeight() - offsetInTileSheetY - TILE_SIZE), 20);
                            } else if (backgroundID == 2) {
                                Sprite.drawTransformed(this.mapGraphics, tileSheet, 0, 0, tileSheet.getWidth(), tileSheet.getHeight(), 2, offsetInTileY - (tileSheet.getWidth() - offsetInTileSheetX - TILE_SIZE), offsetInTileX - offsetInTileSheetY, 20);
                            } else if (backgroundID == 3) {
                                Sprite.drawTransformed(this.mapGraphics, tileSheet, 0, 0, tileSheet.getWidth(), tileSheet.getHeight(), 3, offsetInTileY - (tileSheet.getWidth() - offsetInTileSheetX - TILE_SIZE), offsetInTileX - (tileSheet.getHeight() - offsetInTileSheetY - TILE_SIZE), 20);
                            } else {
                                this.mapGraphics.drawImage(tileSheet, offsetInTileY - offsetInTileSheetX, offsetInTileX - offsetInTileSheetY, 0);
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
