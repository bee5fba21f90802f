import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * Writes the two playable scenes, the hero, the data tables, the scripts and their placeholder
 * images under src/main/assets. Run from the project root: java tools/MakeSceneAssets.java
 * Array layout follows Tools.read: an int count before every array level, strings as writeUTF.
 */
public class MakeSceneAssets {
    static final String ROOT = "src/main/assets/";

    /** Big-endian byte builder matching DataInputStream. */
    static final class B {
        final ByteArrayOutputStream bo = new ByteArrayOutputStream();
        /**
         * write(int) keeps the low 8 bits, so negative values and values over 255 wrap: -1 becomes
         * 0xFF.
         */
        B b(int v) { bo.write(v); return this; }
        B s(int v) { return b(v >> 8).b(v); }
        /**
         * Big-endian int: s(v >> 16) writes bits 31..16, then s(v) writes the low 16.
         */
        B i(int v) { return s(v >> 16).s(v); }
        /**
         * A short byte length, then the UTF-8 bytes; this matches readUTF for text without NUL or
         * characters outside the BMP. The length must fit 16 bits.
         */
        B utf(String t) { byte[] a = t.getBytes(StandardCharsets.UTF_8); s(a.length); bo.write(a, 0, a.length); return this; }
        B t1s(int[] a) { i(a.length); for (int v : a) s(v); return this; }
        B t1b(int[] a) { i(a.length); for (int v : a) b(v); return this; }
        B t2s(int[][] a) { i(a.length); for (int[] r : a) t1s(r); return this; }
        B t2b(int[][] a) { i(a.length); for (int[] r : a) t1b(r); return this; }
        B t3s(int[][][] a) { i(a.length); for (int[][] r : a) t2s(r); return this; }
        B t3b(int[][][] a) { i(a.length); for (int[][] r : a) t2b(r); return this; }
        B ts(String... a) { i(a.length); for (String x : a) utf(x); return this; }
        void save(String p) throws IOException {
            File f = new File(ROOT + p);
            f.getParentFile().mkdirs();
            try (FileOutputStream o = new FileOutputStream(f)) { bo.writeTo(o); }
        }
    }

    /** Two-byte script operand (high byte first). */
    static final class W { final int v; W(int v) { this.v = v; } }
    static W w(int v) { return new W(v); }

    /** One script row: Integers are single bytes, W values two bytes. */
    static int[] r(Object... a) {
        List<Integer> l = new ArrayList<>();
        for (Object o : a) {
            // Values are kept unmasked; B.b cuts them to bytes when they are written. Worked:
            // w(-30) adds -1 and -30, which are written as 0xFF 0xE2.
            if (o instanceof W) { l.add(((W) o).v >> 8); l.add(((W) o).v); } else l.add((Integer) o);
        }
        int[] x = new int[l.size()];
        for (int k = 0; k < x.length; k++) x[k] = l.get(k);
        return x;
    }

    // ---------------------------------------------------------------- glyph rows (ids 300..999)
    static int seed = 7;
    /**
     * The LCG state is shared: every call advances seed, so the glyph ids of every later table
     * depend on the order of all earlier gl calls.
     */
    static int[] gl(int n) {
        int[] g = new int[n];
        // >>> keeps the value non-negative, so ids stay within 300..999 even after int overflow.
        for (int k = 0; k < n; k++) { seed = seed * 1103515245 + 12345; g[k] = 300 + ((seed >>> 16) % 700); }
        return g;
    }
    static int[][] gls(int rows, int min, int max) {
        int[][] a = new int[rows][];
        // Row lengths cycle from min to max. Worked: gls(6, 2, 4) gives lengths 2, 3, 4, 2, 3, 4.
        for (int k = 0; k < rows; k++) a[k] = gl(min + k % (max - min + 1));
        return a;
    }

    // ---------------------------------------------------------------- images
    /** Transparent image with solid rectangles: groups of x, y, w, h, 0xRRGGBB. */
    static void png(String p, int w, int h, int... rects) throws IOException {
        BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = im.createGraphics();
        // An incomplete trailing group is ignored, and later rectangles paint over earlier ones.
        for (int k = 0; k + 4 < rects.length; k += 5) {
            // Color(int) ignores the top byte, so every rectangle is opaque.
            g.setColor(new Color(rects[k + 4]));
            g.fillRect(rects[k], rects[k + 1], rects[k + 2], rects[k + 3]);
        }
        g.dispose();
        File f = new File(ROOT + p + ".png");
        f.getParentFile().mkdirs();
        ImageIO.write(im, "png", f);
    }

    // ---------------------------------------------------------------- graphic containers
    /** World sprite / pet: u8 counts, byte modules {h,w,x,y}, byte parts, RLE actions, s16 C table. */
    static void sprite8(String p, int[][] m, int[][][] f, int[][] a, int[][] c) throws IOException {
        B o = new B();
        o.b(m.length);
        // Module fields go out as single bytes, so every h, w, x and y must be at most 255.
        for (int[] x : m) for (int v : x) o.b(v);
        o.b(f.length);
        for (int[][] fr : f) { o.b(fr.length); for (int[] pt : fr) for (int v : pt) o.b(v); }
        o.b(a.length);
        for (int[] x : a) { o.b(x.length); for (int v : x) o.b(v); }
        // Only the C table uses shorts for its counts and values.
        o.s(c.length);
        for (int[] x : c) { o.s(x.length); for (int v : x) o.s(v); }
        o.save(p + ".hy");
    }

    /** S_Effect_Large: every count and value a short. */
    static void effect16(String p, int[][] m, int[][][] f, int[][] a) throws IOException {
        B o = new B();
        o.s(m.length);
        for (int[] x : m) for (int v : x) o.s(v);
        o.s(f.length);
        for (int[][] fr : f) { o.s(fr.length); for (int[] pt : fr) for (int v : pt) o.s(v); }
        o.s(a.length);
        for (int[] x : a) { o.s(x.length); for (int v : x) o.s(v); }
        o.save(p + ".hy");
    }

    /** S_Cell: u8 counts, short values. */
    static void cell(String p, int[][] m, int[][][] f) throws IOException {
        B o = new B();
        o.b(m.length);
        // Counts are bytes and values are shorts.
        for (int[] x : m) for (int v : x) o.s(v);
        o.b(f.length);
        for (int[][] fr : f) { o.b(fr.length); for (int[] pt : fr) for (int v : pt) o.s(v); }
        o.save("c/" + p + ".hy");
    }

    /** AI and action scripts: int row count, then a byte length and the bytes of each row. */
    static void ai(String p, int[]... rows) throws IOException {
        B o = new B();
        o.i(rows.length);
        // Each row's length is one byte, so a row holds at most 255 bytes.
        for (int[] x : rows) { o.b(x.length); for (int v : x) o.b(v); }
        o.save("ai/" + p + ".hy");
    }

    /** Frames of one part each: module k drawn at (dx, dy). */
    static int[][][] oneFrames(int n, int dx, int dy) {
        int[][][] f = new int[n][][];
        // Flip is 0; frame k draws module k at the same anchor offset.
        for (int k = 0; k < n; k++) f[k] = new int[][] {{k, 0, dx, dy}};
        return f;
    }
    static int[][] rows(int n, int... row) {
        int[][] a = new int[n][];
        for (int k = 0; k < n; k++) a[k] = row.clone();
        return a;
    }

    /** Stand [0], walk [0,0,1,1], attack [2 x4]; modules side by side in a strip. */
    static void fighter(String p, String img, int w, int h, int c0, int c1, int c2, int[] c) throws IOException {
        // The three looks sit side by side, w px apart, and the white patch marks the attack look.
        // Their x of 2w must stay at most 255 for sprite8.
        png(img, w * 3, h, 0, 0, w, h, c0, w, 0, w, h, c1, 2 * w, 0, w, h, c2,
                2 * w + w / 4, h / 4, w / 2, h / 2, 0xFFFFFF);
        // The RLE actions are: {1, 0} for one frame 0; {2, 2, 0, 1} for two of frame 0 then two of
        // frame 1; {4, 2} for four of frame 2.
        sprite8(p, new int[][] {{h, w, 0, 0}, {h, w, w, 0}, {h, w, 2 * w, 0}}, oneFrames(3, -w / 2, -h),
                new int[][] {{1, 0}, {2, 2, 0, 1}, {4, 2}}, rows(3, c));
    }

    /** NPC facing up/down/left/right: body plus a white marker on the facing side. */
    static void npc(String p, String img, int body, int head) throws IOException {
        int[][] mark = {{10, 0}, {10, 24}, {0, 12}, {20, 12}};
        List<Integer> l = new ArrayList<>();
        for (int k = 0; k < 4; k++) {
            int x = 24 * k;
            // Each look draws the body, then the head, then the 4x4 white marker at mark[k].
            int[] q = {x, 8, 24, 20, body, x + 4, 0, 16, 10, head, x + mark[k][0], mark[k][1], 4, 4, 0xFFFFFF};
            for (int v : q) l.add(v);
        }
        png(img, 96, 28, l.stream().mapToInt(Integer::intValue).toArray());
        // The looks sit at x 0, 24, 48 and 72, and action k shows look k.
        sprite8(p, new int[][] {{28, 24, 0, 0}, {28, 24, 24, 0}, {28, 24, 48, 0}, {28, 24, 72, 0}},
                oneFrames(4, -12, -28), new int[][] {{1, 0}, {1, 1}, {1, 2}, {1, 3}},
                rows(4, -34, 8, -18, 18, -20, 0, -12, 12));
    }

    /** Box: action 0 closed, action 1 open. */
    static void box(String p, String img, int c, int band) throws IOException {
        png(img, 48, 16, 0, 0, 24, 16, c, 0, 6, 24, 3, band, 24, 8, 24, 8, c, 26, 4, 20, 4, 0x202020);
        sprite8(p, new int[][] {{16, 24, 0, 0}, {16, 24, 24, 0}}, oneFrames(2, -12, -16),
                new int[][] {{1, 0}, {1, 1}}, rows(2, -22, 6, -18, 18, -16, 0, -12, 12));
    }

    /** Portrait: 2 looks, 4 actions (face ids 0..3). */
    static void portrait(String p, int c) throws IOException {
        png(p, 192, 112, 0, 0, 96, 112, c, 16, 24, 64, 56, 0xF0C8A0, 96, 0, 96, 112, c, 112, 24, 64, 56, 0xF0C8A0,
                30, 40, 10, 8, 0x202020, 56, 40, 10, 8, 0x202020, 126, 44, 10, 3, 0x202020, 152, 44, 10, 3, 0x202020);
        effect16(p, new int[][] {{112, 96, 0, 0}, {112, 96, 96, 0}}, oneFrames(2, 8, 0),
                new int[][] {{1, 0}, {2, 2, 0, 1}, {1, 1}, {1, 0}});
    }

    // ---------------------------------------------------------------- maps
    static final int FLOOR = 0xFF, WALL = 0, DOOR = 9;

    /** Checkered floor, wall border; marks are {col0,row0,col1,row1,tile,phys}; cover = {col,row}. */
    static void map(String p, int cols, int rows, int[][] marks, int[][] cover) throws IOException {
        int[] base = new int[cols * rows], cov = new int[cols * rows], ph = new int[cols * rows];
        for (int y = 0; y < rows; y++)
            for (int x = 0; x < cols; x++) {
                int k = y * cols + x;
                boolean edge = x == 0 || y == 0 || x == cols - 1 || y == rows - 1;
                // Border tiles are tile 1 and wall; inside, 2x2 blocks alternate between tiles 0
                // and 3. Worked: (2, 1) gives 3, and (2, 2) gives 0.
                base[k] = edge ? 1 : ((x / 2 + y / 2) % 2 == 0 ? 0 : 3);
                ph[k] = edge ? WALL : FLOOR;
                // 63 is the value for no cover; the listed cover cells get 0.
                cov[k] = 63;
            }
        for (int[] m : marks)
            for (int y = m[1]; y <= m[3]; y++)
                for (int x = m[0]; x <= m[2]; x++) { base[y * cols + x] = m[4]; ph[y * cols + x] = m[5]; }
        for (int[] c : cover) cov[c[1] * cols + c[0]] = 0;
        // Columns and rows are single bytes, so a map is at most 255 tiles a side. The tiles
        // follow as base/cover pairs, then all the physics bytes.
        B o = new B().b(cols).b(rows);
        for (int k = 0; k < base.length; k++) o.b(base[k]).b(cov[k]);
        for (int v : ph) o.b(v);
        o.save(p + ".hy");
    }

    // ---------------------------------------------------------------- world files
    static final List<int[]> recs = new ArrayList<>();
    /** Sprite record: pathName, x, y, 16 property bytes. */
    static void rec(int path, int x, int y, Object... prop) {
        int[] pr = r(prop);
        // The 16 bytes count each W value as two. Worked: hero() is ten single bytes, w(0), then
        // four more bytes.
        if (pr.length != 16) throw new IllegalStateException("record length " + pr.length);
        int[] a = new int[19];
        a[0] = path; a[1] = x; a[2] = y;
        System.arraycopy(pr, 0, a, 3, 16);
        recs.add(a);
    }
    static void world(int w, String name, String name1, int music, int mapIdx) throws IOException {
        // mapIdx is written three times. The record count is one byte, so a world holds at most
        // 255 records.
        B o = new B().utf(name).utf(name1).b(music).b(mapIdx).b(mapIdx).b(mapIdx).b(recs.size());
        for (int[] a : recs) {
            // Path, x and y are shorts, followed by the fixed length 16 and the property bytes.
            o.s(a[0]).s(a[1]).s(a[2]).b(16);
            for (int k = 3; k < 19; k++) o.b(a[k]);
        }
        o.save("w/" + w + ".hy");
        // The records of one world must be added between two world() calls.
        recs.clear();
    }
    static void hero(int x, int y) { rec(9000, x, y, 1, 0x20, 0, 0, 0, 0, 0, 0, 0, 0, w(0), 0, 0, 0, 0); }
    static void npcRec(int path, int x, int y, int id, int task) { rec(path, x, y, 1, 0x10, 0, 0, 0, 0, 0, 0, 0, 0, w(id), 0, task, 0, 0); }
    static void boxRec(int path, int x, int y, int id, int prize, int kind) { rec(path, x, y, 0, 0x08, 0, 0, 0, 0, 0, 0, 0, 0, w(id), w(prize), kind, 0); }
    static void trigger(int path, int x, int y, int id, int top, int bottom, int left, int right) {
        rec(path, x, y, 0, 0x02, w(top), w(bottom), w(left), w(right), w(id), 0, 0, 0, 0);
    }
    static void enemy(int path, int x, int y, int type, int id, int aiId, int prize, int top, int bottom, int left, int right) {
        rec(path, x, y, 0, type, w(top), w(bottom), w(left), w(right), w(id), w(aiId), prize, 0);
    }
    /** Building, hidden until a script shows it. */
    static void chest(int path, int x, int y, int id) { rec(path, x, y, 0, 0x05, 0, 0, 0, 0, 0, 0, 0, 0, w(id), 0, 0, 0, 0); }
    static void bubble(int path, int x, int y, int id) { rec(path, x, y, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, w(id), 0, 0, 0, 0x04); }
    static void pet(int path, int x, int y, int id) { rec(path, x, y, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, w(id), w(60), 0, 0x08); }

    // ---------------------------------------------------------------- scripts
    static final List<String> dlg = new ArrayList<>();
    /** Adds a dialog string and returns its index as a script operand. */
    static W t(String s) { dlg.add(s); return w(dlg.size() - 1); }
    /** Choice menu texts: the title, then its options in the following entries. */
    static W menu(String title, String... options) { W i = t(title); for (String o : options) t(o); return i; }
    /**
     * Dialog indices count from 0 within each script() call, because dlg is cleared at its end.
     */
    static void script(int w, int[]... rows) throws IOException {
        // Java evaluates every row argument, and so every t(), before this body runs, so all the
        // strings for these rows are already in dlg.
        new B().ts(dlg.toArray(new String[0])).save("s/d" + w + ".hy");
        new B().t2b(rows).save("s/e" + w + ".hy");
        dlg.clear();
    }

    // task variables (1..99 main tasks, 200 side task; flags kept in 100..199)
    static final int MAIN = 1, SIDE = 200, V_FIRST0 = 100, V_ELDER = 101, V_CHOICE = 102, V_T0 = 103,
            V_BOXPICK = 104, V_RND = 105, V_T1 = 106, V_FIRST1 = 107, V_WAY = 108, V_BOSSINTRO = 109,
            V_BOSSDONE = 110, V_HAS = 111, V_MURAL = 112;

    public static void main(String[] args) throws IOException {
        tables();
        heroGraphics();
        spriteGraphics();
        aiScripts();
        scene0();
        scene1();
        System.out.println("scene assets written to " + new File(ROOT).getAbsolutePath());
    }

    // ================================================================ tables
    static void tables() throws IOException {
        // d/i.hy: for types 1..4 names (2 rows per item) then rows
        // row: icon, level, price, quality, sockets, nPairs, (stat, value)..., firePoints, refineExp
        int[][] weapons = {
            {0, 1, 50, 1, 0, 4, 4, 20, 7, 10, 3, 100, 2, 5, 200, 100},
            {1, 3, 100, 2, 0, 4, 4, 35, 7, 15, 3, 150, 2, 8, 300, 150}};
        // Worked weapon row 0: icon 0, level 1, price 50, quality 1, no sockets, 4 pairs
        // (4,20)(7,10)(3,100)(2,5), fire points 200, refine exp 100.
        int[][] materials = {{2, 1, 5, 0, 0, 0, 0, 0, 20, 10}, {3, 1, 8, 0, 0, 0, 0, 0, 30, 10}};
        int[][] meds = new int[27][];
        // Default medicine k: icon 4 or 5 by parity and value 50 + 10 * (k % 10); the rows set
        // below replace the default. Worked: k = 13 gives icon 5 and value 80.
        for (int k = 0; k < 27; k++) meds[k] = new int[] {4 + k % 2, 1, 15, 0, 0, 1, 8, 50 + 10 * (k % 10), 30, 40};
        meds[0] = new int[] {4, 1, 10, 0, 0, 1, 8, 80, 50, 40};
        meds[1] = new int[] {5, 2, 30, 1, 0, 1, 8, 200, 80, 60};
        meds[2] = new int[] {6, 2, 25, 1, 0, 1, 29, 100, 60, 60};
        meds[3] = new int[] {7, 3, 40, 2, 0, 1, 4, 2, 100, 80};
        meds[4] = new int[] {8, 2, 30, 1, 0, 1, 20, 1, 60, 60};
        meds[5] = new int[] {9, 2, 30, 1, 0, 1, 28, 10, 60, 60};
        meds[6] = new int[] {10, 4, 200, 3, 0, 1, 22, 0, 150, 100};
        meds[7] = new int[] {11, 2, 20, 0, 0, 1, 21, 0, 40, 40};
        meds[8] = new int[] {12, 3, 50, 2, 0, 0, 0, 0, 100, 80};
        meds[22] = new int[] {13, 4, 100, 3, 0, 1, 3, 10, 120, 100};
        meds[26] = new int[] {14, 1, 1, 0, 0, 0, 0, 0, 5, 5};
        int[][] others = {{16, 2, 20, 2, 0, 0, 0, 0, 50, 20}, {17, 1, 10, 0, 0, 0, 0, 0, 20, 10}};
        B i = new B();
        for (int[][] list : new int[][][] {weapons, materials, meds, others}) {
            int[][] names = new int[list.length * 2][];
            // Each item has two name rows: a short one of 2..4 glyphs and a long one of 8..12.
            for (int k = 0; k < list.length; k++) { names[2 * k] = gl(2 + k % 3); names[2 * k + 1] = gl(8 + k % 5); }
            i.t2s(names).t2s(list);
        }
        i.save("d/i.hy");

        // d/init.hy: level, money, equipment, bag, shortcuts; no 3/8 in the bag, as its count
        // (heroSkillLv[4]) is set up after the bag is read and counts only later gains
        int[][] bag = {{1, 1, 2}, {2, 0, 3}, {2, 1, 3}, {3, 0, 5}, {3, 1, 3}, {3, 2, 2}, {3, 3, 2}, {3, 4, 2},
            {3, 5, 2}, {3, 6, 2}, {3, 7, 2}, {3, 22, 2}, {3, 26, 2}, {4, 0, 5}, {4, 1, 2}};
        B n = new B().s(1).i(5000).b(1).s(1).s(0).b(bag.length);
        for (int[] x : bag) n.s(x[0]).s(x[1]).s(x[2]);
        n.b(4).s(3).s(0).s(8).s(0).s(8).s(1).s(3).s(1);
        n.save("d/init.hy");

        // d/hs.hy: names, descriptions, skills {aiState, unlockLv, power, power/lv, sp, icon, cooldown, 0, previewAction}
        new B().t2s(gls(6, 2, 4)).t2s(gls(6, 10, 16)).t2s(new int[][] {
            {0, 1, 20, 5, 30, 18, 40, 0, 9}, {1, 1, 10, 5, 40, 19, 60, 0, 9}, {2, 2, 0, 0, 50, 20, 200, 0, 9},
            {3, 3, 25, 8, 60, 21, 80, 0, 9}, {4, 1, 10, 0, 0, 22, 100, 0, 9}, {5, 1, 60, 10, 0, 23, 100, 0, 9}})
            .save("d/hs.hy");

        // d/df.hy: 3 rows per fire (4 fires) + title + spare, then the unused per-fire table
        new B().t2s(gls(15, 2, 12)).t2s(rows(4, 0, 0, 0)).save("d/df.hy");

        // d/mmi.hy: 3 rows per recipe (26 recipes); recipe k makes medicine 3/k
        int[][] formula = new int[26][];
        // Recipes without an entry below get {-1, 1, 99, 1}.
        for (int k = 0; k < 26; k++) formula[k] = new int[] {-1, 1, 99, 1};
        formula[0] = new int[] {1, 1, 0, 1};
        formula[1] = new int[] {1, 1, 1, 1};
        formula[2] = new int[] {1, 2, 0, 1, 1, 1};
        formula[3] = new int[] {1, 1, 0, 2};
        formula[4] = new int[] {2, 1, 1, 2};
        formula[8] = new int[] {1, 2, 0, 2, 1, 2};
        formula[12] = new int[] {1, 1, 1, 3};
        // 78 name rows = 3 per recipe x 26 recipes.
        new B().t2s(gls(78, 3, 9)).t2s(formula).save("d/mmi.hy");

        // d/bf.hy: {chance %, frames, n, (buff, value)...}
        new B().t2s(new int[][] {{100, 120, 1, 3, 0}, {100, 250, 2, 4, 20, 5, 20}}).save("d/bf.hy");

        // d/bfont.hy: bubble sets 0 (3 lines) and 1 (2 lines)
        new B().i(2).t2s(new int[][] {gl(5), gl(6), gl(4)}).t2s(new int[][] {gl(4), gl(7)}).save("d/bfont.hy");

        // d/hero.hy: names, {0, spRegen, speed, dodge, crit, hp, atk, soul, agi, def}, action pairs
        int[] act = {0, 3, 4, 3, 8, 3, 0, 3, 8, 3, 0, 3, 0, 3, 0, 3};
        new B().ts("Hero", "Hero Flame")
            .t2s(new int[][] {{0, 5, 4, 5, 5, 300, 30, 30, 10, 10}, {0, 0, 5, 10, 15, 300, 45, 45, 20, 15}})
            .t2s(new int[][] {act, act}).save("d/hero.hy");

        // d/enemy.hy: {lv, expTimes, dodge, crit, hp, atk, soul, agi, def}; actions stand/walk/attack
        int[] eact = {0, 0, 1, 0, 2, 0, 0, 0};
        new B().ts("Slime", "Bat", "Cave Lord")
            .t2s(new int[][] {{1, 50, 0, 0, 60, 15, 5, 5, 5}, {2, 60, 15, 5, 30, 10, 5, 10, 4},
                {3, 150, 5, 10, 100, 15, 10, 10, 8}})
            .t2b(new int[][] {eact, eact, eact}).save("d/enemy.hy");

        // d/pet.hy: names, {picId, aiId, dodge, crit, hp, atk, soul, agi, def}, actions
        new B().t2s(new int[][] {gl(3), gl(2)})
            .t2s(new int[][] {{50, 60, 5, 5, 100, 12, 10, 5, 5}, {51, 60, 10, 10, 80, 10, 12, 8, 4}})
            .t2b(new int[][] {eact, eact}).save("d/pet.hy");

        // d/shop.hy: list 0 = role-menu shop, list 1 = the merchant
        new B().t3b(new int[][][] {
            {{3, 0}, {3, 1}, {3, 2}, {3, 8}, {2, 0}, {2, 1}, {4, 0}, {1, 1}},
            {{3, 0}, {3, 1}, {3, 22}, {4, 0}, {4, 1}, {2, 0}}}).save("d/shop.hy");

        // s/t.hy: task names and texts; 1..2 main tasks, 200 a side task
        int[][] tn = new int[201][], tm = new int[201][];
        // 201 rows, so that index 200, the side task, exists; the other rows are left empty.
        for (int k = 0; k < 201; k++) { tn[k] = new int[0]; tm[k] = new int[0]; }
        for (int k : new int[] {0, 1, 2, 200}) { tn[k] = gl(4); tm[k] = gl(20); }
        new B().t2s(tn).t2s(tm).save("s/t.hy");

        new B().ts("Elder", "Merchant").save("s/n.hy");
        // s/wm.hy: {scene, x, y}
        new B().t2s(new int[][] {{0, 320, 240}, {1, 48, 216}}).save("s/wm.hy");
        // s/wm0.hy: each scene's rectangle {x, y, w, h} on the world map, one row per scene id
        new B().t2s(new int[][] {{200, 300, 240, 160}, {640, 260, 200, 140}}).save("s/wm0.hy");
        // title 0 (s/tt0.hy) and the picture u/tt0.png shown with it
        new B().t2s(new int[][] {gl(4), gl(6), gl(5)}).save("s/tt0.hy");
        png("u/tt0", 240, 80, 0, 0, 240, 80, 0xC89B3C, 8, 8, 224, 64, 0x5A3A10);

        // per-scene level range and loot {type, id, base, chance per 1000}
        int[][][] prize = {
            {{7, 0, 50, 999}, {3, 0, 2, 999}, {2, 0, 1, 999}},   // 0 normal box
            {{7, 0, 100, 999}},                                  // 1 coin box
            {{1, 1, 1, 999}, {4, 0, 2, 999}},                    // 2 charged box (no money)
            {{7, 0, 20, 700}, {3, 0, 1, 500}, {2, 1, 1, 400}},   // 3 slime
            {{7, 0, 40, 800}, {2, 0, 1, 600}, {3, 8, 1, 300}},   // 4 bat
            {{7, 0, 300, 999}, {4, 0, 3, 999}, {3, 22, 1, 999}}}; // 5 boss
        for (int s = 0; s < 2; s++) new B().s(1).s(5).t3s(prize).save("d/s" + s + ".hy");
    }

    // ================================================================ hero
    static void heroGraphics() throws IOException {
        // body (blue, skin head); module 1 is the walking step with dark legs
        png("c/h0", 32, 28, 0, 8, 16, 20, 0x2060E0, 2, 0, 12, 9, 0xF0C090,
                16, 8, 16, 20, 0x2060E0, 18, 0, 12, 9, 0xF0C090, 16, 22, 6, 6, 0x102060, 26, 22, 6, 6, 0x102060);
        // Both 16x28 looks are anchored at their bottom centre (-8, -28).
        cell("h0", new int[][] {{28, 16, 0, 0}, {28, 16, 16, 0}}, new int[][][] {{{0, 0, -8, -28}}, {{1, 0, -8, -28}}});
        png("c/s0", 16, 4, 0, 0, 16, 4, 0x303030);
        cell("s0", new int[][] {{4, 16, 0, 0}}, new int[][][] {{{0, 0, -8, -2}}});
        // weapon: vertical and horizontal yellow blade
        png("c/w0", 18, 14, 0, 0, 4, 14, 0xFFE040, 4, 0, 14, 4, 0xFFE040);
        cell("w0", new int[][] {{14, 4, 0, 0}, {4, 14, 4, 0}}, new int[][][] {
            {{0, 0, -2, -42}}, {{0, 0, -2, 0}}, {{1, 0, -22, -16}}, {{1, 0, 8, -16}}});
        // flame form aura above the head, bobbing over 5 frames
        png("c/e0", 20, 6, 0, 0, 20, 6, 0xFF5010);
        int[] bob = {-36, -38, -40, -38, -36};
        int[][][] ef = new int[5][][];
        for (int k = 0; k < 5; k++) ef[k] = new int[][] {{0, 0, -10, bob[k]}};
        cell("e0", new int[][] {{6, 20, 0, 0}}, ef);
        png("c/x0", 8, 8, 0, 0, 8, 8, 0xFF2020);
        cell("x0", new int[][] {{8, 8, 0, 0}}, new int[][][] {{{0, 0, -4, -36}}});

        // union n/hero0.hy: frames {slot, cellFrame, dx, dy}
        int[][][] f = new int[11][][];
        f[0] = new int[][] {{1, 0, 0, 0}, {0, 0, 0, 0}};
        f[1] = new int[][] {{1, 0, 0, 0}, {0, 1, 0, 0}};
        // Frames 2..5 add weapon cell frame d to the standing body, one frame per direction.
        for (int d = 0; d < 4; d++) f[2 + d] = new int[][] {{1, 0, 0, 0}, {0, 0, 0, 0}, {2, d, 0, 0}};
        // Frames 6..10 are the five aura frames alone.
        for (int k = 0; k < 5; k++) f[6 + k] = new int[][] {{3, k, 0, 0}};
        // actions: 0-3 stand, 4-7 walk, 8-11 attack (up, down, left, right), 37 flame aura
        int[][] a = new int[38][];
        // The default action {1, 0} is one frame of frame 0; only actions 4..11 and 37 differ.
        for (int k = 0; k < 38; k++) a[k] = new int[] {1, 0};
        for (int k = 4; k < 8; k++) a[k] = new int[] {2, 2, 0, 1};
        for (int d = 0; d < 4; d++) a[8 + d] = new int[] {4, 2 + d};
        // Five runs of 1 over frames 6..10.
        a[37] = new int[] {1, 1, 1, 1, 1, 6, 7, 8, 9, 10};
        // C per frame: attack box then body box
        int[][] c = rows(11, -28, 4, -16, 16, -12, 0, -7, 7);
        // Frames 2..5 each get their own attack box, while the body box stays -12, 0, -7, 7.
        c[2] = new int[] {-56, 8, -24, 24, -12, 0, -7, 7};
        c[3] = new int[] {-24, 40, -24, 24, -12, 0, -7, 7};
        c[4] = new int[] {-32, 12, -48, 16, -12, 0, -7, 7};
        c[5] = new int[] {-32, 12, -16, 48, -12, 0, -7, 7};
        // The frame count is a short but parts are bytes, so cell frame ids and offsets must fit a
        // byte.
        B o = new B().s(f.length);
        for (int[][] fr : f) { o.b(fr.length); for (int[] p : fr) for (int v : p) o.b(v); }
        o.s(a.length);
        for (int[] x : a) { o.s(x.length); for (int v : x) o.s(v); }
        o.s(c.length);
        for (int[] x : c) { o.s(x.length); for (int v : x) o.s(v); }
        o.save("n/hero0.hy");
    }

    // ================================================================ NPCs, boxes, enemies, pets, portraits, tiles
    static void spriteGraphics() throws IOException {
        npc("n/300", "n/30", 0x8040A0, 0xF0C090);          // Elder, purple
        npc("n/310", "n/31", 0x20A0A0, 0xF0C090);          // Merchant, teal
        box("n/400", "n/40", 0x8B5A2B, 0xE0C040);          // normal box, brown
        box("n/410", "n/41", 0xE0C020, 0xFFFFA0);          // coin box, gold
        box("n/420", "n/42", 0xC02060, 0x40E0FF);          // charged box, magenta
        // the rune's fortune chest: one copper block standing on its anchor, inside a 45x60 cursor place
        png("n/43", 33, 48, 0, 0, 33, 48, 0xD07828);
        sprite8("n/430", new int[][] {{48, 33, 0, 0}}, oneFrames(1, -16, -48), new int[][] {{1, 0}},
                rows(1, -48, 0, -16, 17, -48, 0, -16, 17));
        int[] small = {-36, 30, -32, 32, -14, 0, -10, 10};
        fighter("n/200", "n/20", 20, 16, 0x30C030, 0x60E060, 0xB0FF20, small);   // slime, green
        fighter("n/210", "n/21", 20, 14, 0x7030A0, 0x9050C0, 0xFF40FF, small);   // bat, violet
        fighter("n/220", "n/22", 40, 44, 0xA01010, 0xC02020, 0xFF6010, new int[] {-60, 40, -52, 52, -36, 0, -18, 18}); // boss
        int[] petC = {-30, 24, -28, 28, -12, 0, -7, 7};
        fighter("n/500", "n/50", 14, 14, 0xFF9020, 0xFFB060, 0xFFE0A0, petC);    // pet 0, orange
        fighter("n/510", "n/51", 14, 14, 0x20D0F0, 0x60E0FF, 0xC0F8FF, petC);    // pet 1, cyan
        portrait("f/1", 0xFF9020);   // pet 0
        portrait("f/2", 0x20D0F0);   // pet 1
        portrait("f/3", 0x8040A0);   // Elder (NPC 0), s/nh.hy row {5, 0, 3, 0}
        // tiles: 0 floor, 1 wall, 2 door, 3 floor checker, 4 trigger rune
        png("m/0m", 80, 16, 0, 0, 16, 16, 0x3A9A3A, 16, 0, 16, 16, 0x505050, 18, 2, 12, 12, 0x707070,
                32, 0, 16, 16, 0xFF9900, 48, 0, 16, 16, 0x2E8A2E, 64, 0, 16, 16, 0x8050C0);
        png("m/0c", 16, 16, 5, 5, 6, 6, 0xFFF8C0);
        png("m/1m", 80, 16, 0, 0, 16, 16, 0x6B4E2E, 16, 0, 16, 16, 0x302040, 18, 2, 12, 12, 0x483060,
                32, 0, 16, 16, 0xFF9900, 48, 0, 16, 16, 0x5E4428, 64, 0, 16, 16, 0x8050C0);
        png("m/1c", 16, 16, 6, 4, 4, 8, 0x60F0FF);
    }

    // ================================================================ AI and action scripts
    /** Enemy: wander near home, chase the hero within reach, attack up close, die with loot. */
    static int[][] enemyAi(int chase, int speed, int action) {
        return new int[][] {
            {23, 0},
            r(24, 2, 0, w(0), w(0), 9, 0, 0),             // hp 0 -> dead
            r(24, 10, -1, w(36), w(0), 2, 0, 0),          // hero close -> attack
            r(24, 10, -1, w(chase), w(0), 1, 0, 0),       // hero near -> chase
            r(24, 1, 1, w(96), w(0), 3, 0, 0),            // far from home -> return
            r(20, 0, 1, w(24), 0, 0),                     // wander
            {21, 0},
            r(28, w(20)),
            r(24, -1, 0, w(0), w(0), 0, 0, 0),
            {23, 1},
            r(20, 4, speed, w(8), 0, 0),                  // walk to the hero
            r(24, -1, 0, w(0), w(0), 0, 0, 0),
            {23, 2},
            {21, 0},
            r(28, w(10)),
            r(31, w(action)),
            r(28, w(16)),
            r(24, -1, 0, w(0), w(0), 0, 0, 0),
            {23, 3},
            r(20, 2, 1, w(24), 0, 0),                     // walk home
            r(24, -1, 0, w(0), w(0), 0, 0, 0),
            {23, 9},
            {35},                                         // exp + loot
            {34, 0},
            {32}};
    }

    static void aiScripts() throws IOException {
        // Chase reach 160, speed 2, attack action 10. Every r(31, w(n)) in these scripts names an
        // ac.hy entry opened by r(20, w(n)).
        ai("1", enemyAi(160, 2, 10));     // slime
        ai("2", enemyAi(200, 3, 10));     // bat
        ai("3", new int[][] {             // boss: inactive until the scene script sets state 1
            {23, 0},
            r(24, 2, 0, w(0), w(0), 9, 0, 0),
            r(24, 2, -1, w(50), w(0), 5, 0, 0),           // below half hp -> enrage check
            {23, 6},
            r(24, 10, -1, w(56), w(0), 2, 0, 0),
            r(20, 4, 2, w(10), 0, 0),
            r(24, -1, 0, w(0), w(0), 0, 0, 0),
            {23, 2},
            {21, 0},
            r(28, w(8)),
            r(31, w(11)),
            r(28, w(20)),
            r(24, -1, 0, w(0), w(0), 0, 0, 0),
            {23, 5},
            r(24, 9, 1, w(0), w(0), 6, 0, 0),             // already enraged -> 6
            r(40, 0, 0, w(1)),
            {45, 0, 1, 60, 1, -1},                        // speech bubble set 1 over itself
            r(49, 1, w(20)),                              // shake
            r(24, -1, 0, w(0), w(0), 6, 0, 0),
            {23, 9},
            {35},
            {34, 0},
            {33, 6},                                      // scene script sign 6 (victory)
            {32}});
        ai("60", new int[][] {            // pets: attack, chase, follow the hero
            {23, 0},
            r(24, 0, -1, w(40), w(0), 2, 0, 0),
            r(24, 0, -1, w(200), w(0), 1, 0, 0),
            r(24, 10, 1, w(48), w(0), 3, 0, 0),
            {21, 0},
            r(28, w(10)),
            r(24, -1, 0, w(0), w(0), 0, 0, 0),
            {23, 1},
            r(20, 1, 3, w(8), 0, 0),
            r(24, -1, 0, w(0), w(0), 0, 0, 0),
            {23, 3},
            r(20, 4, 3, w(8), 0, 0),
            r(24, -1, 0, w(0), w(0), 0, 0, 0),
            {23, 2},
            {21, 0},
            r(31, w(20)),
            r(28, w(12)),
            r(24, -1, 0, w(0), w(0), 0, 0, 0)});
        ai("51", new int[][] {            // hero attack; holding fire chains the second hit
            {23, 0}, r(31, w(1)), r(24, 3, 0, w(16), w(0), 1, 0, 0), {32},
            {23, 1}, r(31, w(2)), {32}});
        ai("50", new int[][] {{23, 0}, r(31, w(50)), {32}});   // hero in flame form
        // State s matches the aiState column (0..5) of d/hs.hy; state 4 plays no ac entry.
        ai("100", new int[][] {           // skills, entered at heroSkillList[s][0]
            {23, 0}, r(31, w(100)), {32},
            {23, 1}, r(31, w(101)), {32},
            {23, 2}, r(31, w(102)), {32},
            {23, 3}, r(31, w(103)), {32},
            {23, 4}, {47}, {32},                          // flame form on
            {23, 5}, r(31, w(105)), {32}});
        // ai/ac.hy: [20 id] ... [31]; hurt rows: atkType, hurtType, numType, %, dx, dy, speed, degree, frames
        ai("ac",
            r(20, w(1)), r(22, 2), r(25, 0, 0, 0, w(100), w(0), w(-30), 0, w(0), w(16)), r(26), r(31),
            r(20, w(2)), r(22, 2), r(25, 0, 0, 0, w(120), w(0), w(-30), 0, w(0), w(16)),
                r(30, 0, 0, 100, w(3), w(6)), r(26), r(31),
            r(20, w(10)), r(22, 2), r(25, 0, 0, 0, w(100), w(0), w(-30), 0, w(0), w(16)), r(26), r(31),
            r(20, w(11)), r(22, 2), r(27, 1, w(6)), r(25, 0, 0, 0, w(150), w(0), w(-30), 0, w(0), w(16)), r(26), r(31),
            r(20, w(20)), r(22, 2), r(25, 0, 0, 0, w(100), w(0), w(-20), 0, w(0), w(16)), r(26), r(31),
            r(20, w(50)), r(22, 2), r(27, 6), r(25, 1, 1, 0, w(100), w(0), w(-30), 0, w(0), w(16)), r(26), r(31),
            r(20, w(100)), r(22, 2), r(27, 6), r(25, 1, 1, 0, w(100), w(0), w(-30), 0, w(0), w(16)), r(26), r(31),
            r(20, w(101)), r(22, 2), r(25, 0, 1, 0, w(80), w(0), w(-30), 0, w(0), w(16)),
                r(30, 1, 1, 100, w(0), w(50)), r(26), r(31),
            r(20, w(102)), r(22, 2), r(32, 4, 100, w(30), w(250)), r(33, 1, 0), r(26), r(31),
            r(20, w(103)), r(22, 2), r(25, 1, 1, 0, w(70), w(0), w(-30), 0, w(0), w(16)), r(23, 6),
                r(25, 1, 1, 0, w(70), w(0), w(-40), 0, w(0), w(16)), r(26), r(31),
            r(20, w(105)), r(22, 2), r(27, 1, w(10)), r(25, 1, 1, 0, w(300), w(0), w(-30), 0, w(0), w(16)), r(26), r(31));
    }

    // ================================================================ scene 0: field
    static void scene0() throws IOException {
        // Tiles are 16 px. Worked: the door at column 39, rows 12..14 spans y 192..239, and scene
        // 1 returns the hero to (592, 216), which is row 13, two columns inside it.
        map("m/0", 40, 30, new int[][] {
                {39, 12, 39, 14, 2, DOOR},        // door east -> scene 1
                {8, 5, 10, 6, 1, WALL},           // rock
                {19, 16, 21, 18, 4, FLOOR},       // trigger 0 rune
                {19, 24, 21, 26, 4, FLOOR}},      // trigger 1 rune
            new int[][] {{5, 25}, {12, 4}, {33, 5}, {36, 27}, {25, 18}});
        hero(160, 208);
        npcRec(300, 240, 128, 0, MAIN);          // Elder, task marker from taskInfo[1]
        npcRec(310, 400, 128, 1, 0xFF);          // Merchant
        boxRec(400, 96, 320, 0, 0, 0);           // normal box
        boxRec(410, 160, 320, 1, 1, 2);          // coin box
        boxRec(420, 224, 320, 2, 2, 1);          // charged box
        // The ±24 box around (328, 280) covers x 304..351 and y 256..303, which is columns 19..21,
        // rows 16..18: the trigger 0 rune. The next box covers rows 24..26.
        trigger(9010, 328, 280, 0, -24, 24, -24, 24);
        trigger(9011, 328, 408, 1, -24, 24, -24, 24);
        // Type 0x40, enemy id 0 (Slime in d/enemy.hy), ai/1, loot row 3 of d/s<scene>.hy.
        enemy(200, 480, 352, 0x40, 0, 1, 3, 0, 0, 0, 0);
        enemy(200, 560, 400, 0x40, 0, 1, 3, 0, 0, 0, 0);
        bubble(9100, 240, 128, 0);
        // five fortune chests, one under each cursor place of the choice box (Play.drawChooseBox)
        // while the view stands at (0, 120)
        int[][] chests = {{265, 263}, {374, 263}, {320, 324}, {265, 383}, {374, 383}};
        // Chest k gets id k.
        for (int k = 0; k < chests.length; k++) chest(430, chests[k][0], chests[k][1], k);
        world(0, "Green Field", "Scene 0", 1, 0);

        script(0,
            // entry: first visit places the hero; every load re-arms the triggers
            r(10, 1, w(V_FIRST0), 0),
            r(2, 0, 6, 0, w(160), w(208), w(0), 1, 0),
            r(26, w(V_FIRST0), 0, 1),
            r(26, w(MAIN), 0, 1),
            r(28, 0),
            r(14, 1),
            r(10, 0),
            r(24, 1),
            r(26, w(V_T0), 0, 0),
            r(26, w(V_T1), 0, 0),
            r(12),
            // door east
            r(16, 9, 1, 0, w(48), w(216), 3),
            // countdown ends outside scene 1: nothing to do
            r(24, 5),
            r(12),
            // Elder, first talk: title, choice menu, rewards, pet, world map, autosave
            r(18, 5, 0, 1, w(V_ELDER), 0),
            r(21, 5, w(0), 6, w(0)),
            r(20, 5, 0, 0, 0, t("Welcome, traveller. The cave to the east has woken up.")),
            r(20, 6, 0, 0, 0, t("What is in the cave?")),
            r(8, 3, 0, 0),
            r(8, 0, w(V_CHOICE), menu("Will you help?", "Yes", "No"), 2),
            r(29, 1, 1, w(V_CHOICE), 0),
            r(26, w(SIDE), 0, 1),
            r(20, 5, 0, 1, 0, t("Thank you. Its lord waits at the far end.")),
            r(30, 1),
            r(20, 5, 0, 2, 0, t("Then take these anyway.")),
            r(31, 1),
            r(5, 0, 3, 0, w(3)),
            r(5, 0, 1, 1, w(1)),
            r(4, 2, 0, 0, 10),
            r(4, 5, 0),
            r(20, 5, 0, 3, 0, t("A small friend will follow you from the next place you enter.")),
            r(26, w(MAIN), 0, 2),
            r(26, w(V_ELDER), 0, 1),
            r(23),
            r(12),
            // Elder, later talks: item check, face animation
            r(18, 5, 0, 1, w(V_ELDER), 1),
            r(7, 2, w(V_HAS), 4, 0, w(2)),
            r(29, 2, 1, w(V_HAS), 1),
            r(20, 5, 0, 1, 0, t("You carry stones. Strengthen your blade in the menu.")),
            r(30, 2),
            r(20, 5, 0, 0, 0, t("Come back when you have stones.")),
            r(31, 2),
            r(3, 2, 5, 0, 9),
            r(12),
            // Merchant: shop list 1
            r(18, 5, 1, 0),
            r(21, 5, w(1), 6, w(0)),
            r(20, 5, 1, 0, 0, t("Have a look at my goods.")),
            r(8, 2, 0, 1),
            r(20, 5, 1, 0, 0, t("Come again.")),
            r(12),
            // trigger 0: bubbles, shake, choice box over the shown chests with a reward per pick
            r(19, 0, 1, w(V_T0), 0),
            r(26, w(V_T0), 0, 1),
            r(3, 6, 0, -1, 0, 5, 0, 5, 1),
            r(6, 1, w(12)),
            r(20, 0, 2, 0, 0, t("A chest of fortune: pick a box.")),
            r(1, 0, w(320), w(300), w(0)),
            r(3, 1, 3, -1, 1),
            r(8, 7, w(V_BOXPICK), w(V_RND)),
            r(3, 1, 3, -1, 0),
            r(32, 3, w(V_BOXPICK)),
            r(33, 3, 0), r(5, 0, 7, 0, w(5)), r(34, 3),
            r(33, 3, 1), r(5, 0, 11, 0, w(20)), r(34, 3),
            r(33, 3, 2), r(5, 0, 10, 12, w(1)), r(34, 3),
            r(33, 3, 3), r(5, 0, 8, 1, w(1)), r(34, 3),
            r(36, 3), r(5, 0, 9, 0, w(1)), r(20, 0, 1, 0, 0, t("A warm spark settles in you.")),
            r(35, 3),
            r(12),
            // trigger 1: paid offer, then the skill page of the role menu
            r(19, 1, 1, w(V_T1), 0),
            r(26, w(V_T1), 0, 1),
            r(20, 0, 1, 0, 0, t("A shrine hums. Offerings and training.")),
            r(8, 1, 0),
            r(8, 5, 4),
            r(20, 0, 1, 0, 0, t("The shrine falls silent.")),
            r(12));
    }

    // ================================================================ scene 1: cave (pay scene)
    static void scene1() throws IOException {
        map("m/1", 48, 24, new int[][] {
                {0, 12, 0, 14, 2, DOOR},          // door west -> scene 0
                {40, 4, 41, 5, 1, WALL},          // pillars
                {40, 18, 41, 19, 1, WALL},
                {7, 6, 9, 8, 4, FLOOR},           // trigger 0 rune (waystone)
                {14, 6, 16, 8, 4, FLOOR},         // trigger 2 rune (mural)
                {34, 11, 35, 15, 4, FLOOR}},      // trigger 1 strip (boss arena)
            new int[][] {{4, 3}, {20, 20}, {30, 4}, {44, 10}, {12, 17}});
        // This is the same point the scene 0 door sends the hero to.
        hero(48, 216);
        // Pet id 1, with AI w(60) set by pet().
        pet(510, 96, 272, 1);
        boxRec(400, 200, 336, 3, 0, 0);
        boxRec(410, 248, 336, 4, 1, 2);
        boxRec(420, 296, 336, 5, 2, 1);
        trigger(9020, 136, 120, 0, -24, 24, -24, 24);
        // Top/bottom -40/40 and left/right -16/16 around (560, 216) give x 544..575 and y
        // 176..255: columns 34..35, rows 11..15, the boss strip.
        trigger(9021, 560, 216, 1, -40, 40, -16, 16);
        trigger(9022, 248, 120, 2, -24, 24, -24, 24);
        enemy(210, 320, 160, 0x40, 1, 2, 4, 0, 0, 0, 0);
        enemy(210, 384, 300, 0x40, 1, 2, 4, 0, 0, 0, 0);
        // Type 0x80, id 2 (Cave Lord), ai/3, loot row 5.
        enemy(220, 680, 216, 0x80, 2, 3, 5, -60, 10, -40, 40);
        bubble(9101, 680, 216, 1);
        // Music 2, map index 1.
        world(1, "Echo Cave", "Scene 1", 2, 1);

        script(1,
            r(10, 1, w(V_FIRST1), 0),
            r(26, w(V_FIRST1), 0, 1),
            r(28, 1),
            r(41, 1, 1, 1, w(60), w(40)),                 // world-map tip in this scene at (60, 40)
            r(20, 0, 1, 0, 0, t("The air is cold. Something large breathes in the dark.")),
            r(14, 1),
            r(10, 0),
            r(24, 1),
            r(26, w(V_WAY), 0, 0),
            r(26, w(V_MURAL), 0, 0),
            r(26, w(V_BOSSINTRO), 0, 0),
            r(12),
            // door west
            r(16, 9, 0, 0, w(592), w(216), 2),
            // trigger 0: waystone opens the world map
            r(19, 0, 1, w(V_WAY), 0),
            r(26, w(V_WAY), 0, 1),
            r(20, 0, 2, 0, 0, t("A waystone. Touch it to travel.")),
            r(8, 4),
            r(12),
            // trigger 2: mural opens the view page
            r(19, 2, 1, w(V_MURAL), 0),
            r(26, w(V_MURAL), 0, 1),
            r(20, 0, 2, 0, 0, t("An old mural covers the wall.")),
            r(8, 6, 0),
            r(12),
            // trigger 1: the lord wakes; a one-minute countdown starts
            r(19, 1, 1, w(V_BOSSINTRO), 0),
            r(26, w(V_BOSSINTRO), 0, 1),
            r(1, 2, w(8), w(2), w(20)),
            r(3, 6, 1, -1, 0, 8, 2),
            r(20, 8, 2, 0, 0, t("Who dares to enter my hall?")),
            r(6, 1, w(16)),
            r(3, 4, 8, -1, 1),
            r(8, 8, w(1), 5),
            r(12),
            // sign 5: countdown over
            r(24, 5),
            r(29, 4, 1, w(V_BOSSDONE), 0),
            r(20, 0, 0, 0, 0, t("Time is up! The lord grows stronger.")),
            r(31, 4),
            r(12),
            // sign 6: the boss AI calls this when it falls
            r(24, 6),
            r(26, w(V_BOSSDONE), 0, 1),
            r(26, w(SIDE), 0, -1),
            r(26, w(MAIN), 0, 3),
            r(8, 8, w(0), 0),
            r(20, 0, 1, 0, 0, t("The cave lord is defeated.")),
            r(5, 0, 4, 0, w(2)),
            r(5, 0, 3, 8, w(2)),
            r(4, 2, 0, 0, 20),
            r(23),
            r(12));
    }
}
