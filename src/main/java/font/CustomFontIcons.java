/*
 * Maps each named icon to one character of a custom icon font for use with Iconify: every constant
 * stores its character, character() returns it, and key() turns the constant name into the icon
 * key.
 */
package font;

import com.joanzapata.iconify.Icon;

public enum CustomFontIcons implements Icon {
    icon_about('\ue900'),
    icon_account('\ue901'),
    icon_acount2('\ue902'),
    icon_add('\ue903'),
    icon_album('\ue904'),
    icon_atm('\ue905'),
    icon_back('\ue906'),
    icon_bag('\ue907'),
    icon_brand('\ue908'),
    icon_calculator('\ue909'),
    icon_category('\ue90a'),
    icon_delete('\ue90b'),
    icon_dalogue('\ue90c'),
    icon_distance('\ue90d'),
    icon_edit('\ue90e'),
    icon_gbp('\ue90f'),
    icon_home('\ue910'),
    icon_information('\ue911'),
    icon_like1('\ue912'),
    icon_like2('\ue913'),
    icon_list('\ue914'),
    icon_locked('\ue915'),
    icon_mail('\ue916'),
    icon_map('\ue917'),
    icon_more('\ue918'),
    icon_navigation('\ue919'),
    icon_ok('\ue91a'),
    icon_open('\ue91b'),
    icon_order('\ue91c'),
    icon_password('\ue91d'),
    icon_phone('\ue91e'),
    icon_qrcode('\ue91f'),
    icon_rebatemap('\ue920'),
    icon_setting('\ue921'),
    icon_share('\ue922'),
    icon_share2('\ue923'),
    icon_shop('\ue924'),
    icon_unlock('\ue925'),
    icon_update('\ue926'),
    icon_withdraw('\ue927');

    /**
     * Set once by the constructor for each constant; it is package-private and not final, so code
     * in the font package could still reassign it.
     */
    char character;

    CustomFontIcons(char character) {
        this.character = character;
    }

    @Override
    public String key() {
        // Derived from the constant name by swapping underscores for hyphens, so icon_qrcode gives
        // "icon-qrcode" and icon_like1 gives "icon-like1".
        return name().replace('_', '-');
    }

    @Override
    public char character() {
        return character;
    }
}
