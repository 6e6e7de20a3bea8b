#!/usr/bin/env python3
"""Writes a plain placeholder PNG: one solid filled circle (or square) in one colour on a transparent ground,
with an optional word on it (black or white, whichever reads better on the colour), rendered from Noto Sans CJK
(Debian's fonts-noto-cjk; the word needs python3-pil).
usage: placeholder_png.py OUT.png SIZE|WIDTHxHEIGHT RRGGBB [circle|square] [WORD]"""
import struct, sys, zlib

FONT = '/usr/share/fonts/opentype/noto/NotoSansCJK-Bold.ttc'

def png(path, size, rgb, shape):
    r, g, b = (int(rgb[i:i + 2], 16) for i in (0, 2, 4))
    c = (size - 1) / 2.0
    rows = []
    for y in range(size):
        row = bytearray([0])
        for x in range(size):
            inside = shape == 'square' or (x - c) ** 2 + (y - c) ** 2 <= (size / 2.0) ** 2
            row += bytes([r, g, b, 255 if inside else 0])
        rows.append(bytes(row))
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    data = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 6, 0, 0, 0))
    data += chunk(b'IDAT', zlib.compress(b''.join(rows), 9)) + chunk(b'IEND', b'')
    open(path, 'wb').write(data)

def png_with_word(path, width, height, rgb, shape, word):
    from PIL import Image, ImageDraw, ImageFont
    fill = tuple(int(rgb[i:i + 2], 16) for i in (0, 2, 4))
    img = Image.new('RGBA', (width, height), (0, 0, 0, 0))
    draw = ImageDraw.Draw(img)
    box = (0, 0, width - 1, height - 1)
    if shape == 'square':
        draw.rectangle(box, fill=fill + (255,))
    else:
        draw.ellipse(box, fill=fill + (255,))
    light = 0.299 * fill[0] + 0.587 * fill[1] + 0.114 * fill[2] > 150
    inner = min(width, height) * (0.7 if shape == 'circle' else 0.85)
    px = int(min(height * 0.45, (width if shape == 'square' else inner) * 0.85 / max(len(word), 1)))
    font = ImageFont.truetype(FONT, px, index=2)  # index 2: the Simplified Chinese face
    draw.text((width / 2.0, height / 2.0), word, font=font, anchor='mm', fill=(0, 0, 0, 255) if light else (255, 255, 255, 255))
    img.save(path, optimize=True)

if __name__ == '__main__':
    w, _, h = sys.argv[2].partition('x')
    shape = sys.argv[4] if len(sys.argv) > 4 else 'circle'
    if len(sys.argv) > 5:
        png_with_word(sys.argv[1], int(w), int(h or w), sys.argv[3], shape, sys.argv[5])
    else:
        png(sys.argv[1], int(w), sys.argv[3], shape)
