#!/usr/bin/env python3
"""Writes the game's placeholder assets under assets/rpg/: sprites (the sprite format that
framework.animation.normal.ActionGroup reads), their PNGs, background images, maps (the map format
framework.map.perspective.PMap reads) and silent Ogg sounds (needs oggenc, Debian vorbis-tools).
Run from the repo root: python3 tools/make_assets.py"""
import os, struct, subprocess, zlib

OUT = 'assets/rpg'
HC, VC, LEFT, RIGHT, TOP, BOTTOM = 1, 2, 4, 8, 16, 32
WORD, PANEL, BTN, BTN2, DARK = 0xffffff, 0x1c2838, 0x2a4a7a, 0x3a6a3a, 0x101820


def png(path, w, h, bands):
	"""bands: (y, bw, bh, argb) filled into a transparent w x h image"""
	px = [[0] * w for _ in range(h)]
	for y0, bw, bh, c in bands:
		for y in range(y0, y0 + bh):
			px[y][:bw] = [c] * bw
	raw = b''.join(b'\0' + b''.join(struct.pack('>I', ((c << 8) | (c >> 24)) & 0xffffffff) for c in row) for row in px)
	chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
	with open(path, 'wb') as f:
		f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
			+ chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


def utf(s):
	b = s.encode('utf-8')
	return struct.pack('>H', len(b)) + b


# pieces: (module record, dx, dy); module records are what Module.read reads
def R(c, x, y, w, h): return (struct.pack('>BiHH', 3, c, w, h), x, y)
def O(c, x, y, w, h): return (struct.pack('>BiHH', 2, c, w, h), x, y)
def RR(c, x, y, w, h): return (struct.pack('>BiHHhh', 9, c, w, h, 10, 10), x, y)
def ARC(c, x, y, w, h, fill=True): return (struct.pack('>BiHHhh', 7 if fill else 6, c, w, h, 0, 360), x, y)
def T(s, x, y, a=HC | TOP, c=WORD): return (struct.pack('>Bi', 10, c) + utf(s) + struct.pack('>i', a), x, y)
def I(sx, sy, w, h, x, y): return (struct.pack('>BhhhhB', 0, sx, sy, w, h, 0), x, y)
def BTNW(word, x, y, w, h, c=BTN): return [RR(c, x, y, w, h), T(word, x + w // 2, y + h // 2, HC | VC)]


class Sprite:
	def __init__(self, name, w=8, h=8, bands=None, color=0x808080):
		self.name, self.frames, self.actions = name, {}, {}
		self.img = (w, h, bands or [(0, w, h, 0xff000000 | color)])

	def frame(self, n, pieces=(), areas=(), scr=False):
		"""scr: given in 480x320 screen coordinates, stored relative to the centre (240,160)"""
		d = (240, 160) if scr else (0, 0)
		self.frames[n] = ([(m, x - d[0], y - d[1]) for m, x, y in pieces],
			[(x - d[0], y - d[1], w, h) for x, y, w, h in areas])

	def action(self, n, steps):
		self.actions[n] = steps

	def write(self):
		path = '/rpg/img/s_%s.png' % self.name
		png(OUT + '/img/s_%s.png' % self.name, *self.img)
		mods, data = [], b''
		nf = max(self.frames) + 1
		for n in range(nf):
			pieces, areas = self.frames.get(n, ([], []))
			data += struct.pack('>h', len(pieces))
			for m, x, y in pieces:
				if m not in mods:
					mods.append(m)
				data += struct.pack('>hhhb', mods.index(m), x, y, 0)
			data += struct.pack('>h', len(areas)) + b''.join(struct.pack('>hhhh', *a) for a in areas)
		na = max(self.actions) + 1
		data += struct.pack('>h', na)
		for n in range(na):
			steps = self.actions.get(n, [(0, 1)])
			data += struct.pack('>h', len(steps)) + b''.join(struct.pack('>hh', f, t) for f, t in steps)
		head = struct.pack('>h', 1) + utf(path) + struct.pack('>h', len(mods)) + b''.join(mods)
		with open(OUT + '/sprite/' + self.name, 'wb') as f:
			f.write(head + struct.pack('>h', nf) + data)


OVERLAY = lambda a: (480, 320, [(0, 480, 320, a)])
TOWERS = [('vulcan', 0x9e9e9e), ('sam', 0x4caf50), ('laser', 0xe53935), ('sky', 0x8e24aa), ('frost', 0x29b6f6),
	('cannon', 0x8d6e63), ('e.m.f.', 0xffb300), ('plasma', 0xec407a), ('railgun', 0x3949ab), ('wall', 0x607d8b)]
BIG = (7, 8)  # 2x2 towers (Tower.datas[i].area == 2)


def cover():
	s = Sprite('UI00_New', *OVERLAY(0x90000000))
	s.frame(0, [R(0x8899bb, x, y, 2, 2) for x, y in ((30, 40), (120, 300), (200, 90), (310, 20), (380, 250), (450, 120), (90, 200), (260, 280))], scr=True)
	s.frame(1, [R(DARK, 0, 156, 480, 8)], scr=True)
	s.frame(2, [R(DARK, 0, 120, 480, 80)], scr=True)
	s.frame(3, [R(DARK, 0, 40, 480, 240)], scr=True)
	menu = [(30, 80, 180, 40), (30, 128, 180, 40), (30, 176, 180, 40), (30, 224, 180, 40), (280, 80, 170, 120)]
	s.frame(40, [RR(BTN, *a) for a in menu[:4]], scr=True)
	s.frame(41, [T('- tower defence -', 240, 24)] + sum([BTNW(w, *a) for w, a in zip(('load', 'new game', 'help', 'exit'), menu)], [])
		+ [RR(BTN2, *menu[4])], menu, scr=True)
	snd = (404, 262, 66, 40)
	s.frame(78, BTNW('sound on', *snd), [snd], scr=True)
	s.frame(79, BTNW('sound off', *snd, c=0x555555), [snd], scr=True)
	# mission select: back, start, three panels, their text boxes
	back, start = (10, 272, 110, 40), (360, 272, 110, 40)
	panels = [(16, 34 + i * 76, 448, 70) for i in range(3)]
	s.frame(42, [RR(BTN, *back), RR(BTN, *start)], scr=True)
	s.frame(50, BTNW('back', *back) + BTNW('start', *start), [back, start] + panels + [(100, y, 360, h) for x, y, w, h in panels], scr=True)
	for p in range(8):
		col = [0x3a3060, 0x304a60, 0x30603e, 0x605a30, 0x603a30, 0x503060, 0x306060, 0x404040][p]
		s.frame(88 + p, sum([[R(col, *a), T('mission', 24, a[1] + 14, LEFT | TOP), T('%d-%d' % (p + 1, i + 1), 24, a[1] + 36, LEFT | TOP)]
			for i, a in enumerate(panels)], []), scr=True)
		s.frame(69 + p, [T('chapter %d of 8' % (p + 1), 240, 8)], scr=True)
	ok = (360, 268, 110, 40)
	s.frame(54, BTNW('back', *ok), [ok], scr=True)
	s.frame(55, [T('mission complete', 240, 40)] + BTNW('ok', *ok), scr=True)
	s.frame(56, [T('game over', 240, 40)] + BTNW('ok', *ok), scr=True)
	s.frame(58, [], [(60, 90, 10, 10), (300, 90, 10, 10)], scr=True)
	s.frame(68, [I(0, 0, 480, 320, -240, -160)])
	s.frame(77, [], [(100, 90, 280, 60), (130, 250, 100, 40), (250, 250, 100, 40)], scr=True)
	s.frame(80, [R(0x90a4ae, -30, -6, 60, 12), R(0x546e7a, -20, -12, 24, 24), R(0x4fc3f7, 18, -3, 10, 6), R(0xff7043, -36, -3, 6, 6)])
	s.frame(86, [], [(140, 40 + i * 46, 200, 40) for i in range(5)] + [(20, 276, 110, 36)], scr=True)
	s.frame(87, [RR(BTN, -100, -20, 200, 40)])
	s.frame(60, [T('difficulty', 240, 12), RR(BTN, 12, 276, 118, 36)], scr=True)
	for p in range(13):
		pieces = [R(PANEL, 24, 20, 432, 248)]
		if p >= 3:
			pieces += [R(TOWERS[p - 3][1], 380, 40, 48, 48)]
		s.frame(96 + p, pieces, [(40, 32, 10, 10)], scr=True)
	s.action(0, [(40, 3), (41, 3)])
	s.action(1, [(41, 1)])
	for a, st in ((2, [(1, 2), (2, 2), (3, 2)]), (6, [(42, 3)]), (7, [(50, 1)]), (8, [(3, 2), (2, 2), (1, 2)]),
			(9, [(2, 2), (54, 2)]), (10, [(54, 1)]), (11, [(3, 2), (1, 2)]), (12, [(2, 2), (55, 2)]), (13, [(55, 1)]),
			(14, [(3, 2), (1, 2)]), (15, [(2, 2), (56, 2)]), (16, [(56, 1)]), (17, [(3, 2), (1, 2)]),
			(22, [(2, 2), (3, 2)]), (23, [(60, 1)]), (24, [(3, 2), (42, 2)]), (27, [(1, 2)])):
		s.action(a, st)
	s.write()


def game_ui():
	s = Sprite('UI01', 480, 352, [(0, 480, 320, 0x80000000), (320, 32, 32, 0xa0000000)])
	life = (162, 4, 80, 18)
	hud = [life, (66, 1, 90, 22), (2, 1, 60, 22), (404, 1, 74, 22), (330, 1, 70, 22)]
	s.frame(22, [R(DARK, 0, 0, 480, 24), RR(0x333333, *hud[1])] + BTNW('< menu', *hud[2]), hud, scr=True)
	for n in range(20):
		s.frame(23 + n, [R(0xe53935, 0, 4, 10, 10), T('%d' % (20 - n), 14, 0, LEFT | TOP, 0xff8a80)])
	s.frame(43, [I(0, 0, 480, 320, -240, -160)])
	s.frame(44, [R(PANEL, 16, 36, 448, 130), T('briefing', 32, 44, LEFT | TOP, 0xffe082)],
		[(32, 70, 10, 10), (0, 0, 0, 0), (0, 0, 0, 0), (32, 130, 10, 10)], scr=True)
	s.frame(45, [R(PANEL, 0, 174, 318, 62), T('get ready', 8, 180, LEFT | TOP, 0xffe082)], [life], scr=True)
	s.frame(46, [R(PANEL, 0, 190, 318, 30)], [life], scr=True)
	s.frame(47, [R(PANEL, 0, 174, 318, 62)], [life], scr=True)
	s.frame(70, [], [life], scr=True)
	# upgrade panel
	up = [(50, 40, 70, 70)] + [(50, 120 + r * 50, 50, 44) for r in range(3)] + [(0, 0, 0, 0)] * 3
	up += [(340, 124 + r * 50, 96, 36) for r in range(3)] + [(352, 40, 84, 34), (260, 40, 84, 34)]
	up += [(108, 140 + r * 50 + k * 10, 150, 6) for r in range(3) for k in range(2)]
	up += [(266, 120 + r * 50, 70, 44) for r in range(3)] + [(340, 258, 96, 32)]
	pieces = [R(PANEL, 30, 28, 420, 268)] + BTNW('close', *up[10]) + BTNW('sell', *up[11], c=0x7a3a2a) + BTNW('buy all', *up[21], c=BTN2)
	for r, w in enumerate(('attack', 'speed', 'range')):
		pieces += [T(w, 108, 122 + r * 50, LEFT | TOP)] + BTNW('upgrade', *up[7 + r])
		pieces += [R(0x333333, 108, 140 + r * 50 + k * 10, 150, 6) for k in range(2)]
	s.frame(71, pieces, up, scr=True)
	# build panel: slots 0..9, cancel, confirm, title origin, text box
	slots = [(4 + i * 47, 236, 45, 82) for i in range(10)]
	build = slots + [(322, 180, 74, 48), (402, 180, 74, 48), (8, 178, 10, 10), (8, 196, 306, 38)]
	s.frame(80, [], build, scr=True)
	s.frame(81, [I(0, 320, 32, 32, -16, -16)])
	s.frame(84, [R(PANEL, 0, 230, 480, 90)], [life], scr=True)
	pieces = [R(PANEL, 0, 174, 480, 146)] + BTNW('cancel', *build[10], c=0x7a3a2a) + BTNW('ok', *build[11], c=BTN2)
	for i, a in enumerate(slots):
		cx = a[0] + a[2] // 2
		pieces += [RR(BTN, *a), R(TOWERS[i][1], cx - 12, 274, 24, 24), T(TOWERS[i][0], cx, 240)]
	s.frame(85, pieces, [life], scr=True)
	s.frame(93, BTNW('snd on', *hud[4]), scr=True)
	s.frame(94, BTNW('snd off', *hud[4], c=0x555555), scr=True)
	s.frame(95, [R(0x5577aa, 0, 24, 480, 1)], scr=True)
	s.frame(96, BTNW('x4 >', *hud[3], c=0xb07020), scr=True)
	s.frame(97, BTNW('x1 >', *hud[3]), scr=True)
	s.frame(98, [O(0xffeb3b, -16, -16, 31, 31)])
	s.frame(99, [O(0xffeb3b, -14, -14, 27, 27)])
	s.frame(100, [O(0xff1744, -16, -16, 31, 31)])
	s.frame(101, [O(0xff1744, -14, -14, 27, 27)])
	s.frame(102, [T('del', 0, -8, HC | TOP, 0xffd54f)])
	pause = [(130, 74, 220, 36), (130, 118, 220, 36), (120, 162, 104, 36), (230, 162, 130, 36), (130, 216, 220, 40)]
	s.frame(103, [R(PANEL, 110, 60, 260, 216)], scr=True)
	s.frame(104, [R(PANEL, 110, 60, 260, 216)] + [RR(BTN, *a) for a in pause[:4]] + BTNW('resume', *pause[4], c=BTN2), pause, scr=True)
	for n, c in ((105, 0xe53935), (106, 0xffeb3b), (107, 0x66bb6a)):
		s.frame(n, [R(c, 0, 0, 150, 6)])
	for a, st in ((0, [(46, 3)]), (1, [(22, 1)]), (2, [(45, 52)]), (3, [(47, 1)]), (6, [(98, 4), (99, 4)]),
			(7, [(70, 2)]), (8, [(70, 1)]), (9, [(84, 2)]), (10, [(85, 1)]), (11, [(84, 2)]),
			(13, [(100, 4), (101, 4)]), (14, [(102, 1)]), (15, [(103, 2)]), (16, [(104, 1)])):
		s.action(a, st)
	s.write()


def roles():
	for i, (name, c) in enumerate(TOWERS):
		h = 60 if i in BIG else 28
		s = Sprite('T%d' % i, h, h, color=c)
		cy = -32 if i in BIG else -16  # footprint centre; origin = bottom centre
		base = [I(0, 0, h, h, -h // 2, cy - h // 2)]
		top = [R(0x202020, -6, cy - 6, 12, 12), T(name[0].upper(), 0, cy, HC | VC)]
		s.frame(0, base)
		s.frame(1, top if i != 9 else [R(0x37474f, -8, -24, 16, 16)])
		s.frame(2, base + s.frames[1][0])
		s.action(0, [(2, 1)])
		s.write()
	s = Sprite('BUILD', color=0xffffff)
	for k in range(4):
		s.frame(k, [R(0xffca28, -14, -4 - 7 * k, 28, 3), O(0xffca28, -15, -31, 29, 29)])
	s.frame(4, [O(0xffffff, -17, -33, 33, 33), T('up', 0, -44, HC | TOP, 0xffff8d)])
	s.frame(5, [O(0xffff8d, -19, -35, 37, 37)])
	s.action(0, [(k, 3) for k in range(4)])
	s.action(1, [(4, 2), (5, 2), (4, 2)])
	s.write()
	en = [0xff7043, 0xd4e157, 0x26a69a, 0xab47bc, 0xffee58, 0x78909c, 0x42a5f5, 0xef5350]
	bs = [0xb71c1c, 0x4a148c, 0x1b5e20, 0xe65100, 0x0d47a1]
	for name, c, sz in [('EN%d' % k, v, 20) for k, v in enumerate(en)] + [('BS%d' % k, v, 28) for k, v in enumerate(bs)]:
		s = Sprite(name, sz, sz, color=c)
		eye = [(-3, -4), (-3, -sz), (-sz // 2, -sz // 2 - 3), (sz // 2 - 6, -sz // 2 - 3)]  # down, up, left, right
		for d in range(4):
			for b in range(2):
				p = [I(0, 0, sz, sz, -sz // 2, -sz - 2 + b), R(0xffffff, eye[d][0], eye[d][1] + b, 6, 6)]
				if name in ('EN6', 'EN7'):
					p.insert(0, R(0xcfd8dc, -sz // 2 - 6, -sz // 2 - 4 + b, sz + 12, 4))
				if name[0] == 'B':
					p.append(T('B', 0, -sz + 4, HC | TOP, 0xffffff))
				s.frame(d * 2 + b, p)
			s.action(d, [(d * 2, 4), (d * 2 + 1, 4)])
		s.write()


def effects():
	s = Sprite('A01', color=0xffffff)
	for k, ch in enumerate('abcdefghijklmnopqrstuvwxyz0123456789$@!#&*.,-+()?:\u2018;'):
		s.frame(k, [T(ch, 7, 0, HC | TOP, 0xd0f0ff)])
	s.action(0, [(0, 1)])
	s.write()
	s = Sprite('A02', *OVERLAY(0x50202020))
	s.frame(0, [I(0, 0, 480, 320, -240, -160)])
	s.action(0, [(0, 1)])
	s.write()
	s = Sprite('A03', color=0xff9800)
	s.frame(0, [O(0xff9800, -13, -25, 25, 25)])
	s.frame(1, [O(0xffc107, -14, -26, 27, 27)])
	for d in range(4):
		s.action(d, [(0, 3), (1, 3)])
	s.write()
	s = Sprite('HP')
	s.frame(0, [R(0x212121, -14, -3, 27, 6)])
	s.frame(1, [R(0x43a047, -13, -2, 25, 4)])
	s.frame(2, [R(0x00e5ff, -13, -3, 25, 2)])
	s.action(0, [(0, 1)])
	s.write()
	s = Sprite('SHIELD', color=0x80d8ff)
	s.frame(0, [O(0x40c4ff, -14, -27, 27, 27)])
	s.frame(1, [ARC(0x80d8ff, -14, -27, 28, 28)])
	s.action(0, [(0, 1)])
	s.action(1, [(1, 2), (0, 1), (1, 2)])
	s.write()
	s = Sprite('EXP06', color=0xff9800)
	for k, (r, c) in enumerate(((6, 0xffff8d), (12, 0xffca28), (18, 0xff9800), (22, 0xbf360c))):
		s.frame(k, [ARC(c, -r, -12 - r, 2 * r, 2 * r)])
	s.action(0, [(k, 2) for k in range(4)])
	s.write()
	s = Sprite('Bullet05', color=0xffb300)
	for k in range(4):
		r = 16 + 16 * k
		s.frame(k, [ARC(0xffd740, -r, -r, 2 * r, 2 * r, False)])  # centred on the tower's middle
	s.action(0, [(k, 2) for k in range(4)])
	s.write()
	s = Sprite('UI_Logo', color=0xffffff)
	for k in range(14):
		p = [R(0x37474f, 240 - 12 * min(k, 5) * 3, 156, 24 * min(k, 5) * 3, 8)]
		if k >= 5:
			p += [R(0xeceff1, 120 + 30 * j, 120, 20, 20) for j in range(k - 4)]
		if k == 13:
			p += [T('presents', 240, 190, HC | TOP, 0xcfd8dc)]
		s.frame(k, p, scr=True)
	s.action(0, [(k, 2) for k in range(14)] + [(13, 10)])
	s.write()


def maps():
	png(OUT + '/img/bg62.png', 240, 160, [(0, 240, 160, 0xff0d1b2a)])
	png(OUT + '/img/layer0.png', 320, 240, [(0, 320, 240, 0xff14213d)])
	for m in range(8):
		pas = [[0] * 20 for _ in range(15)]
		for n, (x, y) in enumerate([(2, 5), (5, 8), (13, 5), (16, 8), (8, 2), (11, 11), (5, 3), (13, 11), (16, 3), (2, 10), (8, 12), (11, 1)]):
			if (n + m) % 5 != 4:
				for dx in (0, 1):
					for dy in (0, 1):
						pas[y + dy][x + dx] = 2
		data = struct.pack('>hh', 20, 15) + bytes(v for row in pas for v in row)
		data += struct.pack('>b', 1) + utf('layer0.png') + struct.pack('>hhbb?', 0, 0, -3, 0, True)
		with open(OUT + '/map/map%d' % m, 'wb') as f:
			f.write(data)


def sounds():
	for n in ('start cannon2 explo0 explo1 radar exploui uisnd uicover update mainui btn prepareend build '
			'preparestart area laser1 bgmcover bgmgame main').split():
		subprocess.run(['oggenc', '-Q', '-s', '1', '-r', '-B', '16', '-C', '1', '-R', '8000', '-q', '0', '-o',
			OUT + '/sound/%s.ogg' % n, '-'], input=bytes(3200), check=True)


if __name__ == '__main__':
	for d in ('sprite', 'img', 'map', 'sound'):
		os.makedirs(OUT + '/' + d, exist_ok=True)
	cover(); game_ui(); roles(); effects(); maps(); sounds()
