/*
 * Shared string constants grouped as channel names, font asset paths under fonts/, and key names
 * such as type, text, action, title and image link or URL.
 */
package com.lorredex.navad.common;

/**
 * Interface fields are implicitly public static final, so any class implementing Constants can use
 * these names unqualified, and other classes can reach them as Constants.NAME.
 */
public interface Constants {

    String CHANNEL_NAME_PUBLIC_DEFAULT = "default";

    String CHANNEL_NAME_IPL = "private/ipl";

    String CHANNEL_NAME_90TV = "90tv";

    String IRAN_FONT_NORMAL = "fonts/IRANSansMobile.ttf";

    String IRAN_FONT_LIGHT_FA_NUM = "fonts/IRANSansMobile(FaNum)_Light.ttf";

    String IRAN_FONT_MEDIUM_FA_NUM = "fonts/IRANSansMobile(FaNum)_Medium.ttf";

    String IRAN_FONT_NORMAL_FA_NUM = "fonts/IRANSansMobile(FaNum).ttf";

    String IRAN_FONT_BOLD_FA_NUM = "fonts/IRANSansMobile(FaNum)_Bold.ttf";

    String KEY_TYPE = "type";

    String KEY_TEXT = "text";

    String KEY_ACTION = "action";

    String KEY_ACTION_LBL = "actionLabel";

    String KEY_TITLE = "title";

    String KEY_IMG_LINK = "imgLink";

    String KEY_IMG_URL = "imgUrl";

    String NAVAD_FONT = "fonts/navad.ttf";
}
