/*
 * Holds a two-layer tile map plus a physics grid, and draws the visible part through a wrapping
 * off-screen buffer. loadMap reads the grid file and the tile sheets, and creates the buffer.
 * After that, scroll is called with the view's map position. It either repaints the whole buffer
 * or repaints only the columns and rows that come into view, writing each tile at its map pixel
 * position modulo the buffer size. paint then unwraps that buffer onto the screen in up to four
 * pieces. When a background image is loaded and isVisible is set, it also overlays three scrolling
 * copies of that image.
 */
package com.teldafen.cn;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Util;

public final class Map {

    // Singleton pattern
    private static Map map;
    // Map size
    private int mapRow;
    private int mapCol;
    /**
     * mapIndex picks the data file m/<mapIndex>.hy in loadMap; mapWidth and mapHeight are the
     * whole map's size in pixels.
     */
    public byte mapIndex;
    public int mapWidth;
    public int mapHeight;
    /**
     * Shared by every draw call; set from Screen constants in the constructor and again on each
     * data load.
     */
    public static byte tileWidth;
    public static byte tileHeight;
    // Viewport to the map
    private int mapOffX;
    private int mapOffY;
    // Visual and physical map
    private byte[] visualMapData;
    private byte[] phyMapData;
    // Real draw to screen
    private int carX;
    private int carY;
    /**
     * Buffer size in tiles and pixels; creatWidth and creatHeight are the extra margin beyond the
     * screen the view may move into before new tiles are fetched.
     */
    private int carTileCol;
    private int carTileRow;
    private int carHeight;
    private int carWidth;
    private int creatWidth;
    private int creatHeight;
    private int scrW;
    private int scrH;
    private Image carBuffer;
    private Graphics carGra;
    // Real map graphics
    public Image mapImage;
    public Image mapCoverImage;
    Image backGImg;
    // 某些图形参数
    public String pngIndex, coverPngIndex;
    /**
     * Tiles per row in the base and cover sheets, used to turn a tile index into a sheet position.
     */
    private int imageCol_m;
    private int imageCol_c;
    // True if need to draw whole map
    private boolean isDrawFullMap = true;
    // 是否画飞雪
    public boolean isVisible = false;
    // 飞雪位移参数
    public int y1 = -320, y2 = 0, y3 = 320;
    /**
     * isR is set the first time y2 wraps and is cleared by resetSnow.
     */
    public boolean isR = false;
    public boolean isR1;

    /**
     * Private; the single instance comes from getInstance.
     */
    private Map() {
        tileWidth = Screen.TILE_WIDTH;
        tileHeight = Screen.TILE_HEIGHT;
    }

    //释放地图
    public void free() {
        visualMapData = null;
        phyMapData = null;
        if (backGImg != null) {
            backGImg = null;
        }
        mapImage = null;
        mapCoverImage = null;
        carBuffer = null;
        carGra = null;
    }

    // 获取地图特殊显示函数
    private int getFlip(int visInfo) {
        // Maps bit 0x80 and bit 0x40 to a transform code: neither gives 0, only 0x40 gives 2, only
        // 0x80 gives 1, and both give 3. The code is passed on to Draw.drawRegion.
        return (visInfo & 0x80) != 0 ? (visInfo & 0x40) != 0 ? 3 : 1 : (visInfo & 0x40) != 0 ? 2 : 0;
    }

    // 创建buffer
    private void creatCarBuffer(int offsetW, int offsetH) {
        scrW = Screen.SCREEN_WIDTH;
        scrH = Screen.SCREEN_HEIGHT;
        carTileCol = (scrW + (tileWidth >> 1)) / tileWidth + offsetW;
        carTileRow = (scrH + (tileHeight >> 1)) / tileHeight + offsetH;
        carWidth = carTileCol * tileWidth;
        carHeight = carTileRow * tileHeight;
        creatWidth = tileWidth * offsetW;
        creatHeight = tileHeight * offsetH;
        carBuffer = Image.createImage(carWidth, carHeight);
        carGra = carBuffer.getGraphics();
    }

    // 画地图buffer、移动buffer
    public void scroll(int viewX, int viewY) {
        // Tests whether |dx|/carWidth + |dy|/carHeight exceeds 1, cross-multiplied to stay in
        // integers. With a 272x352 buffer, a move of 200 right and 100 down gives 200*352 +
        // 100*272 = 97600, which is more than 95744, so the whole buffer is redrawn.
        if (Math.abs(viewX - mapOffX) * carHeight + Math.abs(viewY - mapOffY) * carWidth > carHeight * carWidth) {
            isDrawFullMap = true;
        }
        if (isDrawFullMap) {
            drawFullMap(viewX, viewY);
            isDrawFullMap = false;
        } else {
            // Set before the loops because they compare against the new view position.
            mapOffX = viewX;
            mapOffY = viewY;
            int indexMapCol, indexMapRow;
            // Each pass draws the map column just past the buffer's right edge into the slot of
            // the column leaving on the left (carX % carWidth), then advances carX by one tile.
            if (viewX > carX + creatWidth) {
                while (mapOffX > carX + creatWidth) {
                    indexMapCol = getIndexBuffLastX();
                    indexMapRow = getIndexCarY();
                    copyBufferX(indexMapCol, indexMapRow, getTileRowToEdge(), getBufferCarX(), getBufferCarY());
                    carX += tileWidth;
                }
            } else if (viewX < carX) {
                // carX steps back first, so the new column is the one at carX, drawn into its own
                // slot; the do-while runs at least once since viewX < carX.
                do {
                    carX -= tileWidth;
                    indexMapCol = getIndexCarX();
                    indexMapRow = getIndexCarY();
                    copyBufferX(indexMapCol, indexMapRow, getTileRowToEdge(), getBufferCarX(), getBufferCarY());
                } while (mapOffX < carX);
            }
            // Same scheme as the X case, one tile row at a time.
            if (viewY > carY + creatHeight) {
                while (mapOffY > carY + creatHeight) {
                    indexMapCol = getIndexCarX();
                    indexMapRow = getIndexBuffLastY();
                    copyBufferY(indexMapCol, indexMapRow, getTileColToEdge(), getBufferCarX(), getBufferCarY());
                    carY += tileHeight;
                }
            } else if (viewY < carY) {
                do {
                    carY -= tileHeight;
                    indexMapCol = getIndexCarX();
                    indexMapRow = getIndexCarY();
                    copyBufferY(indexMapCol, indexMapRow, getTileColToEdge(), getBufferCarX(), getBufferCarY());
                } while (carY > mapOffY);
            }
        }
    }

    /**
     * Fills one tile column of the buffer. The first tileRow tiles go from desty down to the
     * buffer's bottom edge, and the rest wrap to y 0. For each tile the cover layer is drawn over
     * the base.
     */
    private void copyBufferX(int indexMapCol, int indexMapRow, int tileRow, int destx, int desty) {
        int i;
        int vy;
        for (i = 0; i < tileRow; i++) {
            vy = desty + tileHeight * i;
            drawMapTile(carGra, 0, indexMapRow + i, indexMapCol, destx, vy);
            drawMapTile(carGra, 1, indexMapRow + i, indexMapCol, destx, vy);
        }
        for (i = tileRow; i < carTileRow; i++) {
            vy = (i - tileRow) * tileHeight;
            drawMapTile(carGra, 0, indexMapRow + i, indexMapCol, destx, vy);
            drawMapTile(carGra, 1, indexMapRow + i, indexMapCol, destx, vy);
        }
    }

    /**
     * Row counterpart of copyBufferX: tiles run from destx to the right edge, then wrap to x 0.
     */
    private void copyBufferY(int indexMapCol, int indexMapRow, int tileCol, int destx, int desty) {
        int i;
        int vx;
        for (i = 0; i < tileCol; i++) {
            vx = destx + tileWidth * i;
            drawMapTile(carGra, 0, indexMapRow, indexMapCol + i, vx, desty);
            drawMapTile(carGra, 1, indexMapRow, indexMapCol + i, vx, desty);
        }
        for (i = tileCol; i < carTileCol; i++) {
            vx = (i - tileCol) * tileWidth;
            drawMapTile(carGra, 0, indexMapRow, indexMapCol + i, vx, desty);
            drawMapTile(carGra, 1, indexMapRow, indexMapCol + i, vx, desty);
        }
    }

    /**
     * Map column of carX.
     */
    private int getIndexCarX() {
        return carX / tileWidth;
    }

    private int getIndexCarY() {
        return carY / tileHeight;
    }

    /**
     * Buffer slot of carX.
     */
    private int getBufferCarX() {
        return carX % carWidth;
    }

    private int getBufferCarY() {
        return carY % carHeight;
    }

    /**
     * Tiles from carX's slot to the buffer's right edge. For example, with carWidth 272, 16-pixel
     * tiles and carX 352: 352 % 272 = 80, and (272-80)/16 = 12.
     */
    private int getTileColToEdge() {
        return (carWidth - carX % carWidth) / tileWidth;
    }

    private int getTileRowToEdge() {
        return (carHeight - carY % carHeight) / tileHeight;
    }

    /**
     * First map column just past the buffer's right edge.
     */
    private int getIndexBuffLastX() {
        return (carX + carWidth) / tileWidth;
    }

    private int getIndexBuffLastY() {
        return (carY + carHeight) / tileHeight;
    }

    // 绘制手机屏幕图形函数
    public void paint(Graphics gra, int x, int y) {
        // tempx is where the view's left edge sits in the buffer. The four pieces are the part up
        // to the buffer's edges, then the wrapped parts right of and below it. For example, with
        // carWidth 272 and mapOffX 300, tempx is 28 and rightWidth 244; on a 240-wide screen the
        // first piece is clamped to 240 and the second gets width -4 and is skipped.
        int tempx = mapOffX % carWidth;
        int tempy = mapOffY % carHeight;
        int rightWidth = carWidth - tempx;
        int rightHeight = carHeight - tempy;
        drawRegion(gra, carBuffer, tempx, tempy, rightWidth, rightHeight, 0, x, y, 0);
        drawRegion(gra, carBuffer, 0, tempy, scrW - rightWidth, rightHeight, 0, x + rightWidth, y, 0);
        drawRegion(gra, carBuffer, tempx, 0, rightWidth, scrH - rightHeight, 0, x, y + rightHeight, 0);
        drawRegion(gra, carBuffer, 0, 0, scrW - rightWidth, scrH - rightHeight, 0, x + rightWidth, y + rightHeight, 0);
        if (this.isVisible && backGImg != null) {
            // Each paint moves all copies 10 pixels down; a copy that reaches 640 jumps to 320
            // above another copy.
            y1 += 10;
            y2 += 10;
            y3 += 10;
            if (y1 >= 640) {
                y1 = y2 - 320;
            }
            if (!isR) {
                if (y2 >= 640) {
                    y2 = y3 - 320;
                    isR = true;
                }
            } else {
                if (y2 >= 640) {
                    y2 = y3 - 320;
                }
            }
            // On the first cycle y3 is recycled at 320 instead of 640; isR1 records that this
            // one-time shift has happened. resetSnow does not reset isR1.
            if (!isR1) {
                if (y3 >= 320) {
                    y3 = y1 - 320;
                    isR1 = true;
                }
            } else {
                if (y3 >= 640) {
                    y3 = y1 - 320;
                }
            }
            // Resets the clip to the full screen before drawing the overlay, tiled across at x 0,
            // 240 and 480.
            gra.setClip(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
            for (int i = 0; i < 3; i++) {
                gra.drawImage(backGImg, i * 240, y1, 0);
                gra.drawImage(backGImg, i * 240, y2, 0);
                gra.drawImage(backGImg, i * 240, y3, 0);
            }
        }
    }

    public void blackAll() {
        // Covers the whole buffer area through Draw.fillRect.
        Draw.fillRect(carGra, 0, 0, 0, carWidth, carHeight);
    }

    public void resetSnow() {
        // Hides the overlay and restores the starting positions.
        this.isVisible = false;
        this.isR = false;
        this.y1 = -320;
        this.y2 = 0;
        this.y3 = 320;
    }

    // 划地图
    public void drawFullMap(int viewX, int viewY) {
        // Draws carTileRow x carTileCol tiles from the tile holding the view's corner. Each tile
        // goes at its map pixel position modulo the buffer size, the same slot scheme scroll and
        // paint use.
        int s_row = viewY / tileHeight;
        int s_col = viewX / tileWidth;
        int e_row = s_row + carTileRow;
        int e_col = s_col + carTileCol;
        for (int i = s_row; i < e_row; i++) {
            int vy = tileHeight * i % carHeight;
            for (int j = s_col; j < e_col; j++) {
                int vx = tileWidth * j % carWidth;
                drawMapTile(carGra, 0, i, j, vx, vy);
                drawMapTile(carGra, 1, i, j, vx, vy);
            }
        }
        // Rounds down to a tile boundary, for example 37 with 16-pixel tiles gives 32.
        carX = viewX / tileWidth * tileWidth;
        carY = viewY / tileHeight * tileHeight;
        mapOffX = viewX;
        mapOffY = viewY;
    }

    private void drawRegion(Graphics g, Image img, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor) {
        // Skips empty pieces and clamps each piece to the screen size.
        if (width > 0 && height > 0) {
            Draw.drawRegion_screen(g, img, x_src, y_src, width > scrW ? scrW : width, height > scrH ? scrH : height, transform, x_dest, y_dest);
        }
    }

    // singleton pattern
    public static Map getInstance() {
        if (map == null) {
            map = new Map();
        }
        return map;
    }

    // 画地图图元
    private void drawMapTile(Graphics g, int type, int row, int col, int x, int y) {
        // Cells outside the map draw nothing, leaving whatever the buffer already held in that
        // slot.
        if (row < 0 || row >= mapRow || col < 0 || col >= mapCol) {
            return;
        }
        int flip = 0;
        byte tileIndex = 0;
        int m, n;
        byte visInfo = getVisInfo(col, row, type);
        tileIndex = (byte) (visInfo & 0x3f);
        switch (type) {
            case 0:
                // The background repeats over the map, taken modulo its own size, and lies under
                // the base tile.
                if (backGImg != null) {
                    Draw.drawRegion(g, backGImg, tileWidth * col % backGImg.getWidth(), tileHeight * row % backGImg.getHeight(), tileWidth, tileHeight, 0, x, y);
                }
                // Index 63 gives a filled tile when there is no background, and leaves the
                // background showing when there is one.
                if (tileIndex == 63 && backGImg == null) {
                    g.setColor(0);
                    Draw.fillRect(g, 0, x, y, tileWidth, tileHeight);
                } else {
                    if (tileIndex == 63 && backGImg != null) {
                        return;
                    }
                    flip = getFlip(visInfo);
                    // Sheet position of the tile: with 8 tiles per sheet row, index 19 is column
                    // 3, row 2.
                    m = tileIndex % imageCol_m;
                    n = tileIndex / imageCol_m;
                    Draw.drawRegion(g, mapImage, tileWidth * m, tileHeight * n, tileWidth, tileHeight, flip, x, y);
                }
                break;
            case 1:
                // An empty cover cell draws nothing, so the base stays visible.
                if (tileIndex == 63) {
                    break;
                }
                flip = getFlip(visInfo);
                m = tileIndex % imageCol_c;
                n = tileIndex / imageCol_c;
                Draw.drawRegion(g, mapCoverImage, tileWidth * m, tileHeight * n, tileWidth, tileHeight, flip, x, y);
        }
    }

    // Init map
    public void loadMap() {
        // Data is read first, then images; the column counts need the loaded images. pngIndex and
        // coverPngIndex must be set before this call.
        loadMapData("m/" + mapIndex + ".hy");
        loadMapImg();
        imageCol_m = mapImage.getWidth() / Screen.TILE_WIDTH;
        imageCol_c = mapCoverImage.getWidth() / Screen.TILE_WIDTH;
    }

    // 载入图片
    public void loadMapImg() {
        // Only sheet "6m" gets the background image m/0; every other sheet clears it.
        if (pngIndex.equals("6m")) {
            backGImg = Tools.createImage("m/0");
        } else {
            backGImg = null;
        }
        mapImage = Tools.createImage("m/" + pngIndex);
        mapCoverImage = Tools.createImage("m/" + coverPngIndex);
        // The buffer is created only when absent, with two spare tiles each way, and is reused
        // across map loads.
        if (carBuffer == null) {
            creatCarBuffer(2, 2);
        }
        isDrawFullMap = true;
    }

    // 释放图片
    public void freeMapImg() {
        // Leaves carGra as it is; the next loadMapImg builds a new buffer because carBuffer is
        // null.
        backGImg = null;
        mapImage = null;
        mapCoverImage = null;
        carBuffer = null;
    }

    // 获取地图信息
    private byte getVisInfo(int col, int row, int type) {
        byte visInfo;
        if (col >= 0 && row >= 0 && col < mapCol && row < mapRow) {
            switch (type) {
                case 0:
                    // Cell index doubled, since shift binds looser than +. For example, with
                    // mapCol 40, col 3 and row 2 give cell 83 and bytes 166 and 167.
                    visInfo = visualMapData[(row * mapCol + col << 1)];
                    break;
                case 1:
                    visInfo = visualMapData[(row * mapCol + col << 1) + 1];
                    break;
                default:
                    visInfo = 0;
                    break;
            }
        } else {
            // Outside the map, or for an unknown layer, the result is 0: tile 0, no flip.
            visInfo = 0;
        }
        return visInfo;
    }

    // Set
    public void setVisInfo(int col, int row, int type, int visInfo) {
        // Out-of-range cells and layers other than 0 and 1 are ignored; the value is cut to a
        // byte.
        if (col >= 0 && row >= 0 && col < mapCol && row < mapRow) {
            switch (type) {
                case 0:
                    visualMapData[(row * mapCol + col << 1)] = (byte) visInfo;
                    break;
                case 1:
                    visualMapData[(row * mapCol + col << 1) + 1] = (byte) visInfo;
                    break;
            }
        }
    }

    // Get
    public byte getPhyInfo(int col, int row) {
        // Returns -2 for any cell outside the map.
        return (col >= 0 && row >= 0 && col < mapCol && row < mapRow ? phyMapData[row * mapCol + col] : (byte) -2);
    }

    // Set
    public void setPhyInfo(int col, int row, int phyInfo) {
        if (!(col < 0 || row < 0 || col >= mapCol || row >= mapRow)) {
            phyMapData[row * mapCol + col] = (byte) phyInfo;
        }
    }

    // Load map data
    private final void loadMapData(String url) {
        // Any failure while reading is caught and dropped, leaving the fields as far as they had
        // been set.
        try {
            DataInputStream dis = new DataInputStream(Util.getInputStream(url));
            // The header is the column count then the row count, each an unsigned byte (0 to 255).
            // It is followed by two visual bytes per cell, then one physical byte per cell.
            mapCol = dis.readByte() & 0xff;
            mapRow = dis.readByte() & 0xff;
            tileWidth = Screen.TILE_WIDTH;
            tileHeight = Screen.TILE_HEIGHT;
            mapWidth = tileWidth * mapCol;
            mapHeight = tileHeight * mapRow;

            visualMapData = new byte[(mapCol * mapRow) << 1];
            phyMapData = new byte[(mapCol * mapRow)];
            dis.readFully(visualMapData);
            dis.readFully(phyMapData);
            dis.close();
        } catch (Exception e) {
        }
    }
}
