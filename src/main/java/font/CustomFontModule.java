package font;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconFontDescriptor;

/**
 * Registers the CustomFontIcons characters with Iconify; the glyphs come from the asset iconfont.ttf.
 */
public class CustomFontModule implements IconFontDescriptor {

    @Override
    public String ttfFileName() {
        return "iconfont.ttf";
    }

    @Override
    public Icon[] characters() {
        return CustomFontIcons.values();
    }
}
