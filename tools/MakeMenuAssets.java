import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Writes the placeholder assets read from start-up to the title menu, the role menu, the dialogs
 * and the touch pad: the bitmap font, the logo and menu images, the digit strips, the UI sprite
 * sheets (u/vk, u/ut, u/p, u/sShop, u/shuzi, u/biaozhi, n/face, n/effect, f/0), the tables read
 * before play and two short MIDI tunes. Run from the project root: java tools/MakeMenuAssets.java
 * Each picture is one plain shape; buttons without a word of their own get a short word.
 */
public class MakeMenuAssets {

	static final File OUT = new File("src/main/assets");

	interface Paint {
		void draw(Graphics2D g, int w, int h);
	}

	/** Modules packed into one image, frames of parts {module, flip, dx, dy}, expanded actions. */
	static class Sheet {
		/**
		 * This is the packing width in pixels; image() starts a new row before a module would
		 * cross it.
		 */
		final int width;
		final List<int[]> mods = new ArrayList<>(); // {h, w, x, y}
		final List<Paint> paints = new ArrayList<>();
		final List<int[][]> frames = new ArrayList<>();
		final List<int[]> actions = new ArrayList<>();

		Sheet(int width) {
			this.width = width;
		}

		int mod(int w, int h, Paint p) {
			// Height comes first to match the {h, w, x, y} layout; x and y stay 0 until image()
			// packs the sheet.
			mods.add(new int[] { h, w, 0, 0 });
			paints.add(p);
			// Module ids are positions in mods, and frame parts refer to them by that position.
			return mods.size() - 1;
		}

		int frame(int[]... parts) {
			frames.add(parts);
			// Frame ids are positions too, so the order of frame() and one() calls fixes every id
			// the readers use.
			return frames.size() - 1;
		}

		/** Frame of one module whose top-left sits at (dx, dy) from the anchor. */
		int one(int m, int dx, int dy) {
			return frame(new int[] { m, 0, dx, dy });
		}

		void action(int... frameIds) {
			actions.add(frameIds);
		}

		/** Shelf packing in insertion order, one pixel apart; draws each module into its place. */
		BufferedImage image() {
			int x = 0, y = 0, rowH = 0;
			for (int[] m : mods) {
				// A module that would cross the right edge starts a new row, one pixel below the
				// tallest module of the current row. Worked: at width 512, 56-px modules take 57
				// px each, so nine fit in a row (the ninth ends exactly at 512).
				if (x + m[1] > width) {
					x = 0;
					y += rowH + 1;
					rowH = 0;
				}
				m[2] = x;
				m[3] = y;
				x += m[1] + 1;
				rowH = Math.max(rowH, m[0]);
			}
			// The height covers the last row exactly; the one-pixel gap lies only between rows.
			BufferedImage img = new BufferedImage(width, y + rowH, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = gfx(img);
			for (int i = 0; i < mods.size(); i++) {
				int[] m = mods.get(i);
				// create() translates and clips to the module's place, so each painter draws from
				// (0,0) and cannot spill into a neighbour.
				Graphics2D gm = (Graphics2D) g.create(m[2], m[3], m[1], m[0]);
				paints.get(i).draw(gm, m[1], m[0]);
				gm.dispose();
			}
			return img;
		}

		/** RLE as the readers expand it: counts first, then frame ids. */
		static int[] rle(int[] a) {
			List<int[]> runs = new ArrayList<>();
			for (int f : a) {
				// A run grows only while the frame repeats and the run holds fewer than 100, so no
				// count exceeds 100. Worked: {22, 22, 23, 23} gives {2, 2, 22, 23}.
				if (!runs.isEmpty() && runs.get(runs.size() - 1)[1] == f && runs.get(runs.size() - 1)[0] < 100)
					runs.get(runs.size() - 1)[0]++;
				else
					runs.add(new int[] { 1, f });
			}
			// All counts go in the first half and the frame ids in the second, both in run order.
			int[] r = new int[runs.size() * 2];
			for (int i = 0; i < runs.size(); i++) {
				r[i] = runs.get(i)[0];
				r[runs.size() + i] = runs.get(i)[1];
			}
			return r;
		}

		/** EFFECT16 (S_Effect_Large): short counts and values. */
		void writeLarge(String path) throws IOException {
			BufferedImage img = image();
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(bo);
			// Every count and value goes out as a short; writeShort keeps only the low 16 bits,
			// and this writer checks no range.
			d.writeShort(mods.size());
			for (int[] m : mods)
				for (int v : m)
					d.writeShort(v);
			d.writeShort(frames.size());
			for (int[][] f : frames) {
				d.writeShort(f.length);
				for (int[] p : f)
					for (int v : p)
						d.writeShort(v);
			}
			d.writeShort(actions.size());
			for (int[] a : actions) {
				int[] r = rle(a);
				d.writeShort(r.length);
				for (int v : r)
					d.writeShort(v);
			}
			// The data and the picture share one path: <path>.hy and <path>.png.
			save(path + ".hy", bo.toByteArray());
			png(path, img);
		}

		/** EFFECT8 (S_Effect): unsigned byte counts, byte values, module fields used & 0xFF. */
		void writeSmall(String path) throws IOException {
			BufferedImage img = image();
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(bo);
			// Each count is one unsigned byte, so no more than 255 modules, frames or actions can
			// be stored.
			check(mods.size() <= 255 && frames.size() <= 255 && actions.size() <= 255, path);
			d.writeByte(mods.size());
			for (int[] m : mods) {
				for (int v : m) {
					// Module fields are unsigned bytes, so every module's h, w, x and y must lie
					// in 0..255, which bounds where modules can sit in the packed sheet.
					check(v >= 0 && v <= 255, path + " module field " + v);
					d.writeByte(v);
				}
			}
			d.writeByte(frames.size());
			for (int[][] f : frames) {
				d.writeByte(f.length);
				for (int[] p : f)
					for (int v : p) {
						// Part values are signed bytes, since the dx and dy offsets are mostly
						// negative.
						check(v >= -128 && v <= 127, path + " part value " + v);
						d.writeByte(v);
					}
			}
			d.writeByte(actions.size());
			for (int[] a : actions) {
				int[] r = rle(a);
				d.writeByte(r.length);
				for (int v : r)
					d.writeByte(v);
			}
			save(path + ".hy", bo.toByteArray());
			png(path, img);
		}
	}

	static void check(boolean ok, String what) {
		if (!ok)
			throw new IllegalStateException(what);
	}

	static Graphics2D gfx(BufferedImage img) {
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		return g;
	}

	static void save(String path, byte[] data) throws IOException {
		File f = new File(OUT, path);
		// Missing folders are created; an existing file is overwritten.
		f.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(f)) {
			o.write(data);
		}
	}

	static void png(String path, BufferedImage img) throws IOException {
		File f = new File(OUT, path + ".png");
		f.getParentFile().mkdirs();
		ImageIO.write(img, "png", f);
	}

	static BufferedImage image(int w, int h, Paint p) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = gfx(img);
		p.draw(g, w, h);
		g.dispose();
		return img;
	}

	static Color c(int argb) {
		return new Color(argb, true);
	}

	// ---------------------------------------------------------------- painters

	/** Text centred in (0,0,w,h), shrunk until it fits. */
	static void text(Graphics2D g, String s, int w, int h, int color) {
		if (s == null || s.isEmpty())
			return;
		// The starting size is the height less 6, kept within 6..22; a 35-px label starts at 22.
		int size = Math.max(6, Math.min(22, h - 6));
		FontMetrics fm;
		do {
			g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
			fm = g.getFontMetrics();
		} while ((fm.stringWidth(s) > w - 8 || fm.getAscent() > h - 2) && --size > 6);
		g.setColor(c(color));
		// A baseline of (h - ascent - descent) / 2 + ascent centres the full text height.
		g.drawString(s, (w - fm.stringWidth(s)) / 2, (h - fm.getAscent() - fm.getDescent()) / 2 + fm.getAscent());
	}

	/** A filled rounded box with a border and an optional word. */
	static Paint box(int fill, int border, String word, int textColor) {
		return (g, w, h) -> {
			// The corner arc is at most 10 and at most a third of the shorter side.
			int r = Math.min(10, Math.min(w, h) / 3);
			g.setColor(c(fill));
			g.fillRoundRect(0, 0, w, h, r, r);
			// A border of 0 draws none, and boxes 6 px or less on a side get no border either.
			if (border != 0 && w > 6 && h > 6) {
				g.setColor(c(border));
				g.setStroke(new BasicStroke(2));
				// A stroke of 2 at (1,1) with size w-3, h-3 keeps the border inside the box.
				g.drawRoundRect(1, 1, w - 3, h - 3, r, r);
			}
			text(g, word, w, h, textColor);
		};
	}

	static Paint solid(int fill) {
		return (g, w, h) -> {
			g.setColor(c(fill));
			g.fillRect(0, 0, w, h);
		};
	}

	/** A box holding a triangle pointing 0 left, 1 right, 2 up, 3 down. */
	static Paint arrow(int fill, int border, int dir, int arrowColor) {
		return (g, w, h) -> {
			box(fill, border, null, 0).draw(g, w, h);
			// The triangle's half-size is a quarter of the shorter side, so it spans half of that
			// side.
			int cx = w / 2, cy = h / 2, r = Math.min(w, h) / 4;
			Polygon p = new Polygon();
			switch (dir) {
			case 0: p.addPoint(cx - r, cy); p.addPoint(cx + r, cy - r); p.addPoint(cx + r, cy + r); break;
			case 1: p.addPoint(cx + r, cy); p.addPoint(cx - r, cy - r); p.addPoint(cx - r, cy + r); break;
			case 2: p.addPoint(cx, cy - r); p.addPoint(cx - r, cy + r); p.addPoint(cx + r, cy + r); break;
			// Any dir other than 0..2 points down.
			default: p.addPoint(cx, cy + r); p.addPoint(cx - r, cy - r); p.addPoint(cx + r, cy - r); break;
			}
			g.setColor(c(arrowColor));
			g.fillPolygon(p);
		};
	}

	/** 3x5 pixel digits 0-9, then the symbols / + - x (slots 10-13 of a digit strip). */
	static final String[] PIX = { "111101101101111", "010110010010111", "111001111100111", "111001111001111",
			"101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111",
			"111101111001111", "001001010100100", "000010111010000", "000000111000000", "000101010101000" };

	static void pix(Graphics2D g, int ch, int x, int y, int w, int h, int color) {
		// The cell size is the whole-pixel scale of a 3x5 grid, at least 1, and the glyph is
		// centred. Worked: 18x22 gives 5x4 cells, so a 15x20 glyph sits at offset (1, 1).
		int sx = Math.max(1, (w - 1) / 3), sy = Math.max(1, (h - 1) / 5);
		int ox = x + (w - 3 * sx) / 2, oy = y + (h - 5 * sy) / 2;
		g.setColor(c(color));
		// Each PIX string is row-major with three characters per row: character i is column i % 3,
		// row i / 3.
		for (int i = 0; i < 15; i++)
			if (PIX[ch].charAt(i) == '1')
				g.fillRect(ox + i % 3 * sx, oy + i / 3 * sy, sx, sy);
	}

	// ---------------------------------------------------------------- files

	public static void main(String[] args) throws IOException {
		// This is set before any image is made, so AWT starts without a display.
		System.setProperty("java.awt.headless", "true");
		font();
		logoAndMenu();
		digits();
		vk();
		ut();
		itemIcons();
		shopIcons();
		shuzi();
		biaozhi();
		face();
		effect();
		portrait();
		tables();
		music();
		System.out.println("assets written to " + OUT.getPath());
	}

	/** u/font.hy: int byte count, then 1024 glyphs of 24 rows x 3 bytes, each a filled square. */
	static void font() throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(bo);
		int n = 1024;
		// The count is in bytes: 1024 glyphs x 72 = 73728.
		d.writeInt(n * 72);
		byte[] g = new byte[72];
		// Rows 4..19 and columns 3..18 form a 16x16 square; column col is bit 0x80 >> (col % 8) of
		// byte col / 8 in its row.
		for (int row = 4; row < 20; row++)
			for (int col = 3; col < 19; col++)
				g[row * 3 + col / 8] |= 0x80 >> (col % 8);
		// Every glyph is the same square.
		for (int i = 0; i < n; i++)
			d.write(g);
		save("u/font.hy", bo.toByteArray());
	}

	static void logoAndMenu() throws IOException {
		png("l/l", image(240, 120, box(0xFF2A4A7A, 0xFF9AB8E0, null, 0)));
		png("l/c", image(640, 40, solid(0xFF18243A)));
		png("l/cv", image(640, 360, solid(0xFF141C30)));
		// Up button at (504,0); the same image flipped vertically is the down button at (504,304).
		png("l/button", image(56, 56, arrow(0xFF3A5A8A, 0xFFC8D8F0, 2, 0xFFFFFFFF)));
		// Menu labels: state s owns rows 39s-40+e .. 39s-2+e (e = 2(s-5) from s = 5), drawn
		// centred at x 527; the band is as wide as the entry's glyph word (Menu.WORD_INFO, 40 px a
		// glyph) so the selection markers sit at its ends.
		String[] words = { null, "START", "OPTIONS", "HELP", "ABOUT", "EXIT", "HOME", "ALL GAMES", "GAMES",
				"POINTS", "PICKS", "PORTAL", "MORE GAMES" };
		// Index 0 is not drawn; the states run 1..12.
		int[] glyphs = { 0, 4, 2, 2, 2, 2, 4, 4, 6, 4, 4, 6, 4 };
		int[] colors = { 0, 0xFF2E7D32, 0xFF1565C0, 0xFF00838F, 0xFF6A1B9A, 0xFFC62828, 0xFF8D5A2B, 0xFF5D6B20,
				0xFF37474F, 0xFF4E342E, 0xFF283593, 0xFF00695C, 0xFFAD1457 };
		png("l/menu", image(160, 481, (g, w, h) -> {
			for (int s = 1; s <= 12; s++) {
				// Worked: s = 1 starts at -1 and s = 12 at 442; with the 2-px inset and the 35-px
				// box, the last label ends before row 479 of the 481-px image.
				int top = 39 * s - 40 + (s >= 5 ? 2 * (s - 5) : 0);
				// Words of 6 glyphs would need 240 px and are capped at the 160-px image width.
				int bw = Math.min(160, glyphs[s] * 40);
				Graphics2D gb = (Graphics2D) g.create((160 - bw) / 2, top + 2, bw, 35);
				box(colors[s], 0xFFFFFFFF, words[s], 0xFFFFFFFF).draw(gb, bw, 35);
				gb.dispose();
			}
		}));
		// Selection marker: 5 frames of 19 px, a diamond that grows and shrinks.
		png("l/bn", image(95, 20, (g, w, h) -> {
			int[] r = { 5, 7, 9, 7, 5 };
			for (int f = 0; f < 5; f++) {
				g.setColor(c(0xFFFFD54F));
				// Frame f is centred at x = f*19 + 9, y = 10; five frames of 19 px make the 95-px
				// width.
				g.fillPolygon(new int[] { f * 19 + 9 - r[f], f * 19 + 9, f * 19 + 9 + r[f], f * 19 + 9 },
						new int[] { 10, 10 - r[f], 10, 10 + r[f] }, 4);
			}
		}));
		png("u/loading1", image(400, 152, box(0xFF202630, 0xFF606A78, null, 0)));
		png("u/loading2", image(400, 152, box(0xFF3E8E41, 0xFFB8E0B0, null, 0)));
		// Bubble border pieces: (0,0,3,12) edge, (4,9,4,4) corner, (4,0,8,8) tail.
		png("u/bf", image(16, 16, (g, w, h) -> {
			g.setColor(c(0xFFF0F0F0));
			g.fillRect(0, 0, 3, 12);
			g.fillRect(4, 9, 4, 4);
			g.fillPolygon(new int[] { 4, 12, 8 }, new int[] { 0, 0, 8 }, 3);
		}));
		// Light effect: left 128 square and right 128 square, each a soft round glow.
		png("u/guang", image(256, 128, (g, w, h) -> {
			for (int k = 0; k < 2; k++) {
				g.setColor(c(0x60FFF4C0));
				g.fillOval(k * 128 + 8, 8, 112, 112);
			}
		}));
	}

	/** u/n0..u/n6: digit d at x = d*W, symbol t at x = (t+10)*W; n0 also holds MISS at (180,0,40,22). */
	static void digits() throws IOException {
		int[][] wh = { { 18, 22 }, { 6, 8 }, { 6, 7 }, { 12, 17 }, { 9, 12 }, { 5, 7 }, { 24, 31 } };
		int[] colors = { 0xFFFFE060, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFD040, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFF8040 };
		for (int i = 0; i < 7; i++) {
			int w = wh[i][0], h = wh[i][1], col = colors[i];
			// n0 holds only digits 0-9 (10 x 18 = 180 px), which leaves 180..219 free for MISS.
			int slots = i == 0 ? 10 : 14;
			png("u/n" + i, image(i == 0 ? 220 : w * slots, h, (g, iw, ih) -> {
				for (int d = 0; d < slots; d++)
					pix(g, d, d * w, 0, w, h, col);
				// Only n0 is 220 wide; the others are w x 14 and never reach 220, so this check
				// picks out n0.
				if (iw == 220) {
					Graphics2D gm = (Graphics2D) g.create(180, 0, 40, 22);
					text(gm, "MISS", 40, 22, 0xFFFF4040);
					gm.dispose();
				}
			}));
		}
	}

	/** u/vk: the touch pad and status bar (GameMain.drawPointerCmd, Play.drawState, skill icons). */
	static void vk() throws IOException {
		Sheet s = new Sheet(512);
		int kn = 0x90303848, kb = 0xFFB0B8C8, kp = 0xE0F0A020;
		int[] keyN = new int[4], keyP = new int[4]; // directions left, right, up, down
		for (int d = 0; d < 4; d++) {
			keyN[d] = s.mod(56, 56, arrow(kn, kb, d, 0xFFFFFFFF));
			keyP[d] = s.mod(56, 56, arrow(kp, 0xFFFFFFFF, d, 0xFF000000));
		}
		int[][] pos = { { -86, -28 }, { 30, -28 }, { -28, -86 }, { -28, 30 } }; // from (90,270)
		// frame 0 idle; 1 up, 2 down, 3 left, 4 right pressed
		int[] pressed = { -1, 2, 3, 0, 1 };
		for (int f = 0; f <= 4; f++) {
			int[][] parts = new int[4][];
			for (int d = 0; d < 4; d++)
				parts[d] = new int[] { d == pressed[f] ? keyP[d] : keyN[d], 0, pos[d][0], pos[d][1] };
			s.frame(parts);
		}
		s.one(s.mod(96, 96, box(0x90403040, 0xFFFF6060, "FIRE", 0xFFFFFFFF)), 12, 12); // 5
		s.one(s.mod(96, 96, box(0xE0E04040, 0xFFFFFFFF, "FIRE", 0xFFFFFFFF)), 12, 12); // 6
		String[] sc = { "1", "3", "7", "9" };
		int[][] scPos = { { 60, -70 }, { -10, -68 }, { -62, -16 }, { -74, 58 } }; // from (520,240)
		for (int i = 0; i < 4; i++) // 7-10 cooling down
			s.one(s.mod(52, 52, box(0x90404040, 0xFF808080, sc[i], 0xFFC8C8C8)), scPos[i][0], scPos[i][1]);
		for (int i = 0; i < 4; i++) // 11-14 ready
			s.one(s.mod(52, 52, box(0xB0206040, 0xFF80E0A0, sc[i], 0xFFFFFFFF)), scPos[i][0], scPos[i][1]);
		s.one(s.mod(60, 60, box(0xC0204080, 0xFFA0C0FF, "MENU", 0xFFFFFFFF)), -22, -68); // 15 at (26,72)
		s.one(s.mod(60, 60, box(0xC0602070, 0xFFF0A0E0, "SHOP", 0xFFFFFFFF)), -42, -68); // 16 at (614,72)
		int spare = s.mod(16, 16, solid(0xFF505050));
		// Frames 17-20 and 24 are placeholders that keep the later frame ids in place.
		for (int f = 17; f <= 20; f++)
			s.one(spare, -8, -8);
		s.one(s.mod(60, 60, box(0x90404040, 0xFF808080, "FORM", 0xFFC8C8C8)), -36, -68); // 21 not ready
		s.one(s.mod(60, 60, box(0xE0F0C020, 0xFFFFFFFF, "FORM", 0xFF000000)), -36, -68); // 22 ready
		s.one(s.mod(60, 60, box(0xE0F07020, 0xFFFFFFFF, "FORM", 0xFF000000)), -36, -68); // 23 ready, blink
		s.one(spare, -8, -8); // 24
		s.one(s.mod(202, 44, box(0xC0101018, 0xFF808890, null, 0)), -59, -48); // 25 status bar
		s.one(s.mod(192, 14, solid(0xFFD03030)), -55, -40); // 26 HP
		s.one(s.mod(192, 10, solid(0xFF3070E0)), -55, -18); // 27 SP
		s.one(s.mod(192, 3, solid(0xFFFFA0A0)), -55, -25); // 28 low HP flash
		s.one(s.mod(192, 3, solid(0xFFA0F0FF)), -55, -7); // 29 SP full flash
		s.one(s.mod(56, 56, box(0xA0802020, 0xFFFF8080, "MED", 0xFFFFFFFF)), -30, -62); // 30 at (36,170)
		s.one(s.mod(56, 56, box(0xE0FF6060, 0xFFFFFFFF, "MED", 0xFF000000)), -30, -62); // 31 pressed
		int[] skc = { 0xFF3A6EA5, 0xFF8E44AD, 0xFF16A085, 0xFFD35400 };
		for (int i = 0; i < 4; i++) // 32-35 skill icons of the skill page
			s.one(s.mod(36, 36, box(skc[i], 0xFFFFFFFF, "S" + (i + 1), 0xFFFFFFFF)), -36, -38);
		s.one(s.mod(48, 52, box(0xC0B08020, 0xFFFFE080, "#", 0xFFFFFFFF)), -32, -36); // 36 ready
		s.one(s.mod(48, 52, box(0x90404040, 0xFF808080, "#", 0xFFC8C8C8)), -32, -36); // 37 cooling
		// RLE stores this as {2, 2, 22, 23}: two frames of 22, then two of 23.
		s.action(22, 22, 23, 23); // action 0: "form" key ready
		// This stops the run if a frame was added or dropped, which would shift every id after it.
		check(s.frames.size() == 38, "u/vk frames");
		s.writeLarge("u/vk");
	}

	/** u/ut: role-menu tiles. Modules 28, 30, 34, 35 are drawn directly (drawMoudle). */
	static void ut() throws IOException {
		Sheet s = new Sheet(512);
		int[] m = new int[36];
		int dark = 0xFF3A2440, edge = 0xFF9A7AA0, sel = 0xFF3060C0;
		for (int i = 0; i < 36; i++)
			m[i] = -1;
		m[28] = s.mod(140, 14, box(0xFF202020, 0xFF707070, null, 0)); // bar back
		m[30] = s.mod(140, 10, solid(0xFF40C040)); // bar fill
		m[34] = s.mod(16, 16, box(0xFF40C0E0, 0xFFFFFFFF, null, 0)); // filled socket
		m[35] = s.mod(16, 16, box(0xFF404040, 0xFFA0A0A0, null, 0)); // empty socket
		// pad the first 36 module slots so that 28, 30, 34, 35 keep their indices
		List<int[]> fixed = new ArrayList<>(s.mods);
		List<Paint> fixedP = new ArrayList<>(s.paints);
		s.mods.clear();
		s.paints.clear();
		int filler = 0;
		for (int i = 0; i < 36; i++) {
			int k = i == 28 ? 0 : i == 30 ? 1 : i == 34 ? 2 : i == 35 ? 3 : -1;
			if (k >= 0) {
				s.mods.add(fixed.get(k));
				s.paints.add(fixedP.get(k));
			} else {
				s.mods.add(new int[] { 8, 8, 0, 0 });
				s.paints.add(solid(0xFF603060));
				// filler ends as the last padding index, 33, which the frames below reuse as the
				// spare module.
				filler = i;
			}
		}
		int spare = filler;
		// Modules added from here on start at index 36.
		int bg = s.mod(160, 180, solid(0xFF24142C));
		s.one(bg, -80, -96); // 0 upper background
		s.one(bg, -80, -84); // 1 lower background
		s.one(s.mod(40, 40, box(0xFF806030, 0xFFE0C080, null, 0)), -20, -20); // 2 emblem
		int orn = s.mod(24, 24, box(0xFF40284A, 0xFF6A4A7A, null, 0));
		s.one(orn, -12, -12); // 3
		s.one(orn, -12, -12); // 4
		s.one(s.mod(112, 44, box(dark, edge, null, 0)), -56, -45); // 5 tab
		s.one(s.mod(112, 44, box(sel, 0xFFFFFFFF, null, 0)), -56, -45); // 6 tab selected
		s.one(s.mod(155, 16, solid(0xFF40C040)), -106, -17); // 7 exp bar
		s.one(s.mod(155, 16, solid(0xFF40A0E0)), -106, -17); // 8 skill-exp bar
		s.one(s.mod(80, 32, box(dark, edge, null, 0)), -40, -35); // 9 title plate
		for (int f = 10; f <= 12; f++)
			s.one(spare, -4, -4);
		s.one(s.mod(52, 48, box(0xFFC62828, 0xFFFFFFFF, "BACK", 0xFFFFFFFF)), -46, -45); // 13
		s.one(s.mod(20, 20, box(0xFFE0C030, 0xFF806010, "$", 0xFF402000)), -20, -20); // 14 money
		s.one(s.mod(56, 56, box(0xFF2A1A2A, 0xFF806080, null, 0)), -56, -57); // 15 item slot
		s.one(s.mod(54, 118, box(sel, 0xFFFFFFFF, null, 0)), -56, -122); // 16 side tab active
		s.one(s.mod(54, 118, box(dark, edge, null, 0)), -56, -122); // 17 side tab
		s.one(s.mod(116, 360, solid(0xFF140A1A)), 0, -360); // 18 left panel
		s.one(s.mod(56, 40, box(dark, edge, null, 0)), -28, -20); // 19 task cell
		s.one(s.mod(120, 40, box(dark, edge, null, 0)), -60, -20); // 20 task panel
		s.one(s.mod(144, 8, solid(0xFF661A26)), -72, -16); // 21 scroll track
		s.one(s.mod(20, 20, box(0xFFD0A060, 0xFFFFFFFF, null, 0)), -22, -20); // 22 thumb
		s.one(s.mod(24, 24, arrow(0xFF805040, 0xFFD0A080, 2, 0xFFFFFFFF)), -24, -24); // 23 up
		s.one(s.mod(24, 24, arrow(0xFF805040, 0xFFD0A080, 3, 0xFFFFFFFF)), -24, -24); // 24 down
		s.one(s.mod(20, 16, box(0xFFD0A060, 0xFFFFFFFF, null, 0)), -22, -18); // 25 thumb
		s.one(s.mod(123, 16, solid(0xFFE0A020)), -106, -16); // 26 level bar
		s.one(s.mod(52, 48, box(0xFF2E7D32, 0xFFFFFFFF, "OK", 0xFFFFFFFF)), -46, -45); // 27
		s.one(spare, -4, -4); // 28
		s.one(spare, -4, -4); // 29
		s.one(s.mod(48, 48, box(0xFF806040, 0xFFE0B080, null, 0)), -24, -48); // 30 furnace
		int corner = s.mod(12, 12, solid(0xFFC09050));
		s.one(corner, -12, -12); // 31 bottom right
		s.one(corner, 0, -12); // 32 bottom left
		s.one(corner, -12, 0); // 33 top right
		s.one(corner, 0, 0); // 34 top left
		// 35-38 pending, 39-42 hit, 43-46 missed; directions left, right, up, down
		int[][] dc = { { 0xFF505050, 0xFFA0A0A0 }, { 0xFF2E7D32, 0xFFA0FFA0 }, { 0xFFC62828, 0xFFFFA0A0 } };
		for (int[] cc : dc)
			for (int d = 0; d < 4; d++)
				s.one(s.mod(28, 28, arrow(cc[0], cc[1], d, 0xFFFFFFFF)), -14, -14);
		s.one(s.mod(140, 14, box(0xFF303030, 0xFF909090, null, 0)), -70, -16); // 47 bar
		s.one(s.mod(12, 24, box(0xFFFFE040, 0xFF805000, null, 0)), -6, -20); // 48 marker
		s.one(s.mod(16, 12, arrow(0x00000000, 0, 1, 0xFFE0E0E0)), -8, -10); // 49 arrow
		// There must be at least the 36 fixed module slots and exactly 50 frames, as numbered in
		// the comments.
		check(s.mods.size() >= 36 && s.frames.size() == 50, "u/ut frames");
		s.writeLarge("u/ut");
	}

	static final int[] HUES = { 0xFFC0392B, 0xFF2980B9, 0xFF27AE60, 0xFF8E44AD, 0xFFD35400, 0xFF16A085, 0xFF7F8C8D,
			0xFFB7950B };

	/** u/p: icon k = frame k (30x30) and loot action k; frames 31-35 quality backings; 64 coin. */
	static void itemIcons() throws IOException {
		Sheet s = new Sheet(256);
		// Module k is icon k for k < 64; the backings take modules 64..68 and the coin takes 69.
		for (int k = 0; k < 64; k++) {
			String id = Integer.toString(k);
			s.mod(30, 30, box(HUES[k % 8], 0xFFFFFFFF, id, 0xFFFFFFFF));
		}
		int[] q = { 0xFFE0E0E0, 0xFF40D040, 0xFF4080FF, 0xFFB050F0, 0xFFFF9020 };
		int[] qm = new int[5];
		for (int i = 0; i < 5; i++)
			qm[i] = s.mod(36, 36, solid(q[i]));
		int coin = s.mod(20, 20, box(0xFFE0C030, 0xFF806010, "$", 0xFF402000));
		for (int k = 0; k < 64; k++) {
			// Frames 31..35 show the quality backings instead of icons 31..35.
			if (k >= 31 && k <= 35)
				s.one(qm[k - 31], -43, -43);
			else
				s.one(k, -40, -40);
		}
		// The coin frame is 64, right after the 64 icon frames.
		int coinF = s.one(coin, -10, -20);
		for (int k = 0; k < 64; k++)
			s.action(k == 34 ? coinF : k);
		// 70 modules, 65 frames and 64 actions fit the byte counts of writeSmall.
		s.writeSmall("u/p");
	}

	/** u/sShop: 0-3 paid-item icons, 4-7 buy plates, 8-11 the same selected, 12-15 blinking badges. */
	static void shopIcons() throws IOException {
		Sheet s = new Sheet(256);
		for (int i = 0; i < 4; i++)
			s.one(s.mod(40, 40, box(HUES[i], 0xFFFFFFFF, "P" + (i + 1), 0xFFFFFFFF)), -20, -44);
		for (int i = 0; i < 4; i++)
			s.one(s.mod(60, 16, box(0xFF3A2440, 0xFF9A7AA0, "BUY", 0xFFE0E0E0)), -30, -8);
		for (int i = 0; i < 4; i++)
			s.one(s.mod(60, 16, box(0xFF3060C0, 0xFFFFFFFF, "BUY", 0xFFFFFFFF)), -30, -8);
		for (int i = 0; i < 4; i++)
			s.one(s.mod(24, 12, box(i % 2 == 0 ? 0xFFE04040 : 0xFFFFD040, 0, "HOT", i % 2 == 0 ? 0xFFFFFFFF : 0xFF000000)),
					-12, -12);
		s.writeSmall("u/sShop");
	}

	/** u/shuzi: big damage digits in rows 0-20 (frames digit*4+k), the 20x14 strip 1..9,0 in rows 21-34. */
	static void shuzi() throws IOException {
		BufferedImage img = image(200, 35, (g, w, h) -> {
			for (int slot = 0; slot < 10; slot++) {
				// Slot s holds digit (s + 1) % 10, so the strip reads 1..9, 0. A dark copy 1 px
				// down and right is drawn first as a shadow under the red face.
				int d = (slot + 1) % 10;
				pix(g, d, slot * 20 + 1, 1, 20, 21, 0xFF401010);
				pix(g, d, slot * 20, 0, 20, 21, 0xFFFF4030);
				pix(g, d, slot * 20, 21, 20, 14, 0xFFFFE060);
			}
		});
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(bo);
		d.writeShort(10);
		for (int digit = 0; digit < 10; digit++) {
			// This is the inverse of the slot order: digit 0 is at slot 9 (x 180), and digit 1 at
			// slot 0.
			int slot = (digit + 9) % 10;
			// Module {h 21, w 20, x, y 0} covers only the upper, red rows.
			for (int v : new int[] { 21, 20, slot * 20, 0 })
				d.writeShort(v);
		}
		d.writeShort(40);
		for (int f = 0; f < 40; f++) {
			d.writeShort(1);
			// Frame f shows digit f / 4, rising 3 px a step: dy is -30, -27, -24, -21 for f % 4 =
			// 0..3.
			for (int v : new int[] { f / 4, 0, -10, -21 - (3 - f % 4) * 3 })
				d.writeShort(v);
		}
		// There are no actions.
		d.writeShort(0);
		save("u/shuzi.hy", bo.toByteArray());
		png("u/shuzi", img);
	}

	/** u/biaozhi: task marker above an NPC; action = task state 0, 1, 2. */
	static void biaozhi() throws IOException {
		Sheet s = new Sheet(128);
		int[][] st = { { 0xFFFFD040, 0xFF000000 }, { 0xFF808080, 0xFFFFFFFF }, { 0xFF40D040, 0xFF000000 } };
		String[] sym = { "!", "?", "?" };
		for (int i = 0; i < 3; i++) {
			int m = s.mod(18, 22, box(st[i][0], 0xFFFFFFFF, sym[i], st[i][1]));
			// Three frames at each height make the marker bob by 3 px; RLE stores the action as
			// {3, 3, a, b}.
			int a = s.one(m, -9, -74), b = s.one(m, -9, -77);
			s.action(a, a, a, b, b, b);
		}
		s.writeLarge("u/biaozhi");
	}

	/** n/face: 16 emote actions drawn above a sprite, two bobbing frames each. */
	static void face() throws IOException {
		Sheet s = new Sheet(256);
		for (int i = 0; i < 16; i++) {
			int m = s.mod(20, 20, box(HUES[i % 8], 0xFFFFFFFF, null, 0));
			int a = s.one(m, -10, -20), b = s.one(m, -10, -23);
			s.action(a, a, a, b, b, b);
		}
		s.writeSmall("n/face");
	}

	/** n/effect: 16 effect actions (2 buff, 3 level up, 4 heal, 6 chest ...), a small and a big square. */
	static void effect() throws IOException {
		Sheet s = new Sheet(256);
		for (int i = 0; i < 16; i++) {
			// & binds tighter than |, so the hue keeps its RGB and the high byte sets the alpha.
			int small = s.mod(20, 20, solid(0xA0000000 | HUES[i % 8] & 0xFFFFFF));
			int big = s.mod(32, 32, solid(0x80000000 | HUES[i % 8] & 0xFFFFFF));
			int a = s.one(small, -10, -34), b = s.one(big, -16, -40);
			s.action(a, a, a, b, b, b);
		}
		s.writeSmall("n/effect");
	}

	/** f/0: the hero's portrait, 8 actions (faces) of one frame. */
	static void portrait() throws IOException {
		Sheet s = new Sheet(128);
		int f = s.one(s.mod(110, 120, box(0xFF6D8FB0, 0xFFFFFFFF, null, 0)), 0, -50);
		for (int i = 0; i < 8; i++)
			s.action(f);
		s.writeLarge("f/0");
	}

	/** Tools.read layout: an int count before every array level. */
	static void tables() throws IOException {
		save("s/arg.hy", new byte[] { 0 });
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(bo);
		d.writeInt(4); // worldName: two glyph rows per scene, scenes 0 and 1
		for (int r = 0; r < 4; r++) {
			// Each row is an int count of 2, then two shorts.
			d.writeInt(2);
			d.writeShort(1);
			d.writeShort(2);
		}
		save("w/wn.hy", bo.toByteArray());
		save("s/h.hy", new byte[] { 0, 0, 0, 0 });
		bo = new ByteArrayOutputStream();
		d = new DataOutputStream(bo);
		d.writeInt(1); // npcN_H: NPC (type 5) id 0 speaks with portrait f/3 on the left
		d.writeInt(4);
		d.write(new byte[] { 5, 0, 3, 0 });
		save("s/nh.hy", bo.toByteArray());
	}

	/** Standard MIDI files, format 0, a few quarter notes on a piano. */
	static void music() throws IOException {
		midi("u/1m.mid", new int[] { 60, 64, 67, 72, 67, 64, 60 });
		midi("u/2m.mid", new int[] { 57, 60, 64, 69, 64, 60, 57 });
	}

	static void midi(String path, int[] notes) throws IOException {
		ByteArrayOutputStream tr = new ByteArrayOutputStream();
		// Tempo meta event: 0x07A120 = 500000 microseconds per quarter note.
		tr.write(new byte[] { 0, (byte) 0xFF, 0x51, 3, 0x07, (byte) 0xA1, 0x20 }); // 120 bpm
		// Program change to 0 on channel 0.
		tr.write(new byte[] { 0, (byte) 0xC0, 0 });
		for (int n : notes) {
			// Each note starts with no delta after the previous note-off.
			tr.write(new byte[] { 0, (byte) 0x90, (byte) n, 100 });
			// The note-off comes after a delta of 0x60 = 96 ticks, one quarter at the division
			// below. Deltas stay a single byte only below 0x80.
			tr.write(new byte[] { 0x60, (byte) 0x80, (byte) n, 64 });
		}
		tr.write(new byte[] { 0, (byte) 0xFF, 0x2F, 0 });
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(bo);
		d.writeBytes("MThd");
		d.writeInt(6);
		// Format 0 with one track.
		d.writeShort(0);
		d.writeShort(1);
		// 96 ticks per quarter note.
		d.writeShort(96);
		d.writeBytes("MTrk");
		// The track length is known only once the whole track is built, so the track is assembled
		// in its own buffer first.
		d.writeInt(tr.size());
		tr.writeTo(d);
		save(path, bo.toByteArray());
	}
}
