#!/usr/bin/env python3
"""Writes a plain placeholder PNG: one solid filled circle (or square) in one colour on a transparent ground,
with an optional word on it (black or white, whichever reads better on the colour), rendered from Noto Sans CJK.
Needs Debian's python3-pil and fonts-noto-cjk.
usage: placeholder_png.py OUT.png SIZE|WIDTHxHEIGHT RRGGBB [circle|square] [WORD]"""
import sys
from PIL import Image, ImageDraw, ImageFont

FONT = '/usr/share/fonts/opentype/noto/NotoSansCJK-Bold.ttc'

def png(path, width, height, rgb, shape, word):
    fill = tuple(int(rgb[i:i + 2], 16) for i in (0, 2, 4))
    img = Image.new('RGBA', (width, height), (0, 0, 0, 0))
    draw = ImageDraw.Draw(img)
    box = (0, 0, width - 1, height - 1)
    if shape == 'square':
        draw.rectangle(box, fill=fill + (255,))
    else:
        draw.ellipse(box, fill=fill + (255,))
    if word:
        light = 0.299 * fill[0] + 0.587 * fill[1] + 0.114 * fill[2] > 150
        inner = min(width, height) * (0.7 if shape == 'circle' else 0.85)
        px = int(min(height * 0.45, (width if shape == 'square' else inner) * 0.85 / len(word)))
        font = ImageFont.truetype(FONT, px, index=2)  # index 2: the Simplified Chinese face
        draw.text((width / 2.0, height / 2.0), word, font=font, anchor='mm',
                  fill=(0, 0, 0, 255) if light else (255, 255, 255, 255))
    img.save(path, optimize=True)

if __name__ == '__main__':
    w, _, h = sys.argv[2].partition('x')
    png(sys.argv[1], int(w), int(h or w), sys.argv[3], sys.argv[4] if len(sys.argv) > 4 else 'circle',
        sys.argv[5] if len(sys.argv) > 5 else '')
