package com.solvira.echoes;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int colorPrimary = 2131099698;

    public static int iconBackground = 2131099763;

    public static int splashscreen_background = 2131100605;
  }

  public static final class drawable {
    private drawable() {}

    public static int __node_modules_reactnavigation_elements_lib_module_assets_backicon = 2131230760;

    public static int __node_modules_reactnavigation_elements_lib_module_assets_backiconmask = 2131230761;

    public static int __node_modules_reactnavigation_elements_lib_module_assets_clearicon = 2131230762;

    public static int __node_modules_reactnavigation_elements_lib_module_assets_closeicon = 2131230763;

    public static int __node_modules_reactnavigation_elements_lib_module_assets_searchicon = 2131230764;

    public static int assets_albuminventoryflow = 2131230844;

    public static int assets_albuminventoryhero = 2131230845;

    public static int assets_albumtemperamentresultbg = 2131230846;

    public static int assets_defaultregistrationavatar = 2131230847;

    public static int assets_homepublishimageicon = 2131230848;

    public static int assets_homepublishtexticon = 2131230849;

    public static int assets_loginatmosphere = 2131230850;

    public static int assets_namiavatarcommon = 2131230851;

    public static int assets_namicurrentaccent = 2131230852;

    public static int assets_namidetailbg = 2131230853;

    public static int assets_namifeedaccent = 2131230854;

    public static int assets_tabechoesactive = 2131230855;

    public static int assets_tabechoesactivenative = 2131230856;

    public static int assets_tabechoesinactive = 2131230857;

    public static int assets_tabechoesinactivenative = 2131230858;

    public static int assets_tabmessageactive = 2131230859;

    public static int assets_tabmessageactivenative = 2131230860;

    public static int assets_tabmessageinactive = 2131230861;

    public static int assets_tabmessageinactivenative = 2131230862;

    public static int assets_tabmomentactive = 2131230863;

    public static int assets_tabmomentactivenative = 2131230864;

    public static int assets_tabmomentinactive = 2131230865;

    public static int assets_tabmomentinactivenative = 2131230866;

    public static int assets_tabnamiactive = 2131230867;

    public static int assets_tabnamiactivenative = 2131230868;

    public static int assets_tabnamiinactive = 2131230869;

    public static int assets_tabnamiinactivenative = 2131230870;

    public static int ic_launcher_background = 2131230926;

    public static int rn_edit_text_material = 2131231018;

    public static int splashscreen_logo = 2131231020;
  }

  public static final class integer {
    private integer() {}

    public static int react_native_dev_server_port = 2131361863;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131689472;

    public static int ic_launcher_foreground = 2131689473;

    public static int ic_launcher_round = 2131689474;
  }

  public static final class raw {
    private raw() {}

    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_antdesign = 2131820544;

    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_entypo = 2131820545;

    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_evilicons = 2131820546;

    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_feather = 2131820547;

    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome = 2131820548;

    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_brands = 2131820549;

    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_regular = 2131820550;

    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_solid = 2131820551;

    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_brands = 2131820552;

    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_regular = 2131820553;

    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_solid = 2131820554;

    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontisto = 2131820555;

    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_foundation = 2131820556;

    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_ionicons = 2131820557;

    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialcommunityicons = 2131820558;

    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialicons = 2131820559;

    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_octicons = 2131820560;

    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_simplelineicons = 2131820561;

    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_zocial = 2131820562;

    public static int keep = 2131820564;
  }

  public static final class string {
    private string() {}

    public static int app_name = 2131886109;

    public static int expo_runtime_version = 2131886189;

    public static int expo_splash_screen_resize_mode = 2131886190;

    public static int expo_system_ui_user_interface_style = 2131886191;

    public static int react_native_dev_server_ip = 2131886339;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 2131951629;

    public static int Theme_App_SplashScreen = 2131952225;
  }
}
