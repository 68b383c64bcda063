#!/usr/bin/python3
"""Writes the placeholder PNGs of src/main/res/drawable (one solid shape each, a word on controls
that have no text of their own). Needs Debian's python3-pil and fonts-dejavu-core; the PNGs are
committed, so the build does not run this. Run from the project root."""
from PIL import Image, ImageDraw, ImageFont

OUT = "src/main/res/drawable/"
FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf"

# name: (shape, colour, word, width, height)
#   shape: rect, round, circle, pin (map marker), tri (compass needle)
D = {}
def add(names, shape, colour, word="", w=64, h=64):
    for n in names.split():
        D[n] = (shape, colour, word, w, h)

# backgrounds and panels (no word)
add("bg_layout mainbg", "rect", "#ECEFF1")
add("bg_compass_options", "round", "#455A64")
add("bg_leaveoption_normal", "round", "#546E7A")
add("bg_leaveoption_hover", "round", "#FF8F00")
add("border", "rect", "#9E9E9E")
add("centerbg", "circle", "#FFFFFF")
add("color_overlay", "rect", "#8037474F")
add("transparent_overlay", "rect", "#40000000")
add("custom_info_bubble", "round", "#FFFDE7")
add("divider divider1", "rect", "#B0BEC5", w=64, h=2)
add("showcompass_bg", "circle", "#CFD8DC")
add("hud hud1", "round", "#263238")
add("radiusvalue", "round", "#FFFFFF")
add("glass_button", "round", "#1976D2")
add("shape_animation_rotate", "circle", "#03A9F4")
add("shape_bg_latlng", "round", "#E3F2FD")
add("shape_compassbar", "rect", "#37474F")
add("shape_content shape_content_menu", "rect", "#FAFAFA")
add("shape_fb_login", "round", "#3B5998")
add("shape_handle", "round", "#0277BD")
add("shape_handle_menu", "round", "#00695C")
add("shape_head", "rect", "#1565C0")
add("shape_heading_parking", "rect", "#283593")
add("shape_help_layout", "round", "#212121")
add("shape_insdialog shape_languagedialog", "round", "#F5F5F5")
add("shape_mapselect", "round", "#E0F7FA")
add("shape_route_no", "circle", "#FFB300")
add("shape_searchbox", "round", "#FFFFFF")
add("shape_searchbox1", "round", "#EEEEEE")
add("splash", "rect", "#0D47A1", "GPS Route", 240, 400)
add("vmlogo", "round", "#6A1B9A", "Logo", 96, 48)

# markers
add("pin_origin", "pin", "#1E88E5", "A", 48, 48)
add("pin_destination", "pin", "#E53935", "B", 48, 48)
add("pin_active", "pin", "#43A047", "", 48, 48)
add("pin_inactive", "pin", "#9E9E9E", "", 48, 48)
add("search_marker", "pin", "#8E24AA", "?", 48, 48)
add("favourite_marker", "pin", "#FDD835", "F", 48, 48)
add("favourite_marker_2", "pin", "#FB8C00", "F", 48, 48)
add("marker_parking", "pin", "#1565C0", "P", 48, 48)
add("marker_parkingsaved", "pin", "#2E7D32", "P", 48, 48)
add("marker_parkingunsaved", "pin", "#EF6C00", "P", 48, 48)
add("mylocationdot", "circle", "#2979FF", "", 24, 24)
add("needle", "tri", "#D32F2F", "", 24, 96)

# badges (images, not controls)
add("status_active", "circle", "#43A047", "", 24, 24)
add("status_inactive", "circle", "#9E9E9E", "", 24, 24)
add("icon_parkingactive", "circle", "#2E7D32", "P", 32, 32)
add("icon_parkinginactive", "circle", "#9E9E9E", "P", 32, 32)
add("info tab_info_light", "circle", "#0288D1", "i", 48, 48)
add("success", "circle", "#43A047", "OK")
add("fail", "circle", "#E53935", "Fail")
add("warning", "round", "#D50000", "SLOW")
add("ic_launcher", "round", "#0D47A1", "GPS", 48, 48)

# controls: each state its own colour, a word on each
add("icon_active", "round", "#2E7D32", "Active")
add("icon_inactive", "round", "#757575", "Off")
add("icon_on", "round", "#43A047", "ON")
add("icon_off", "round", "#B71C1C", "OFF")
add("icon_show", "round", "#1E88E5", "Show")
add("icon_hide", "round", "#78909C", "Hide")
add("icon_favadd", "round", "#FB8C00", "+Fav")
add("icon_favadded", "round", "#FDD835", "Fav")
add("icon_parking_active", "round", "#1565C0", "P")
add("icon_parking_inactive", "round", "#9E9E9E", "P")
add("kph", "round", "#607D8B", "km/h")
add("kph_h", "round", "#00C853", "km/h")
add("mph", "round", "#607D8B", "mph")
add("mph_h", "round", "#00C853", "mph")
add("sound", "round", "#5C6BC0", "Sound")
add("sound__on", "round", "#2E7D32", "Snd on")
add("sound_off", "round", "#8D6E63", "Snd off")
add("mylocation_normal", "circle", "#1E88E5", "Me")
add("mylocation_pressed", "circle", "#0D47A1", "Me")
add("mapnormal", "round", "#00897B", "Route")
add("maptilt", "round", "#5E35B1", "Step")
add("icon_showcompass", "round", "#6D4C41", "Cmps")
add("icon_showmap showmap", "round", "#00796B", "Map")
add("icon_left_arrow", "round", "#1976D2", "<")
add("icon_right_arrow", "round", "#1976D2", ">")
add("icon_start", "round", "#388E3C", "Start")
add("icon_finish", "round", "#C62828", "End")
add("icon_home", "round", "#3949AB", "Home")
add("icon_locations", "round", "#00838F", "Locs")
add("icon_search", "round", "#6A1B9A", "Find")
add("icon_share share_address", "round", "#F4511E", "Share")
add("icon_delete", "round", "#C62828", "Del")
add("icon_close cls", "circle", "#424242", "X")
add("icon_moredots", "round", "#546E7A", "More")
add("morelines", "round", "#37474F", "Menu")
add("icon_speedalert", "round", "#D84315", "Speed")
add("icon_parking", "round", "#1565C0", "Park")
add("icon_parkingnew", "round", "#0097A7", "New P")
add("icon_parkingcompass", "round", "#6D4C41", "Cmps")
add("icon_parkingcompassmap", "round", "#8D6E63", "C+Map")
add("icon_parkingmap", "round", "#00796B", "Map")
add("icon_parkingdelete", "round", "#C62828", "Del")
add("icon_parkinglocate", "round", "#1E88E5", "Loc")
add("icon_parkinglongclick", "round", "#7B1FA2", "Hold")
add("icon_parkingmarkerclear", "round", "#757575", "Clear")
add("icon_parkingnavigate", "round", "#2E7D32", "Nav")
add("icon_parkingnotes", "round", "#F9A825", "Note")
add("icon_parkingsave", "round", "#1565C0", "Save")
add("icon_parkingsearch", "round", "#6A1B9A", "Find")
add("icon_parkingtimer", "round", "#EF6C00", "Timer")
add("drivingmode", "round", "#1565C0", "Drive")
add("walkmode", "round", "#2E7D32", "Walk")
add("bicycling", "round", "#EF6C00", "Bike")
add("interchange", "round", "#00838F", "Swap")
add("language", "round", "#5E35B1", "Lang")
add("help", "round", "#0288D1", "Help")
add("about", "round", "#455A64", "About")
add("error_report", "round", "#BF360C", "Report")
add("emailicon", "round", "#F4511E", "Mail")
add("facebook_icon logo_fb_login", "round", "#3B5998", "fb")
add("like_rate", "round", "#FFB300", "Like")
add("playstore", "round", "#01875F", "Play")
add("samsungstore", "round", "#1428A0", "Galaxy")
add("amazonstore", "round", "#FF9900", "Amazon")
add("shape_backbutton", "round", "#455A64", "Back")


def rgba(c):
    c = c.lstrip("#")
    if len(c) == 8:
        return tuple(int(c[i:i + 2], 16) for i in (2, 4, 6, 0))
    return tuple(int(c[i:i + 2], 16) for i in (0, 2, 4)) + (255,)


def draw(name, shape, colour, word, w, h):
    img = Image.new("RGBA", (w, h), (0, 0, 0, 0))
    d = ImageDraw.Draw(img)
    fill = rgba(colour)
    if shape == "rect":
        d.rectangle([0, 0, w - 1, h - 1], fill=fill)
    elif shape == "round":
        d.rounded_rectangle([0, 0, w - 1, h - 1], radius=min(w, h) // 6, fill=fill)
    elif shape == "circle":
        d.ellipse([0, 0, w - 1, h - 1], fill=fill)
    elif shape == "pin":
        d.polygon([(w * 0.2, h * 0.5), (w * 0.8, h * 0.5), (w / 2, h - 1)], fill=fill)
        d.ellipse([w * 0.1, 0, w * 0.9, w * 0.8], fill=fill)
    elif shape == "tri":
        d.polygon([(w / 2, 0), (w - 1, h - 1), (0, h - 1)], fill=fill)
    if word:
        lum = 0.299 * fill[0] + 0.587 * fill[1] + 0.114 * fill[2]
        ink = (0, 0, 0, 255) if lum > 150 else (255, 255, 255, 255)
        box_w = w * (0.8 if shape != "pin" else 0.6)
        size = max(h // 2, 8)
        while size > 7:
            font = ImageFont.truetype(FONT, size)
            l, t, r, b = d.textbbox((0, 0), word, font=font)
            if r - l <= box_w and b - t <= h * 0.6:
                break
            size -= 1
        cy = h * 0.4 if shape == "pin" else h / 2
        d.text((w / 2, cy), word, font=font, fill=ink, anchor="mm")
    img.save(OUT + name + ".png", optimize=True)


for name, spec in sorted(D.items()):
    draw(name, *spec)
print(len(D), "drawables")
