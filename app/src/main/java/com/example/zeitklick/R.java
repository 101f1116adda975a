package com.example.zeitklick;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int black = 0x7f050021;

    public static int purple_200 = 0x7f0502f5;

    public static int purple_500 = 0x7f0502f6;

    public static int purple_700 = 0x7f0502f7;

    public static int teal_200 = 0x7f050304;

    public static int teal_700 = 0x7f050305;

    public static int white = 0x7f050308;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_launcher_background = 0x7f070091;

    public static int ic_launcher_foreground = 0x7f070092;
  }

  public static final class id {
    private id() {}

    public static int bottom_navigation = 0x7f080058;

    public static int btnClearCustomer = 0x7f08005a;

    public static int btnLogin = 0x7f08005b;

    public static int btnRegister = 0x7f08005c;

    public static int btnStartStop = 0x7f08005d;

    public static int btnSubmit = 0x7f08005e;

    public static int etConstructionSite = 0x7f0800a4;

    public static int etDescription = 0x7f0800a5;

    public static int etDuration = 0x7f0800a6;

    public static int etEmail = 0x7f0800a7;

    public static int etName = 0x7f0800a8;

    public static int etPassword = 0x7f0800a9;

    public static int etPerformance = 0x7f0800aa;

    public static int etSite = 0x7f0800ab;

    public static int nav_graph = 0x7f080123;

    public static int nav_host_fragment = 0x7f080124;

    public static int navigation_history = 0x7f08012d;

    public static int navigation_report = 0x7f08012e;

    public static int navigation_time = 0x7f08012f;

    public static int progressBar = 0x7f08015a;

    public static int rbPause = 0x7f08015f;

    public static int rbTravel = 0x7f080160;

    public static int rbWork = 0x7f080161;

    public static int recyclerView = 0x7f080163;

    public static int rgType = 0x7f080166;

    public static int signaturePadCustomer = 0x7f080189;

    public static int tvLoginLink = 0x7f0801d7;

    public static int tvRegisterLink = 0x7f0801d8;

    public static int tvSite = 0x7f0801d9;

    public static int tvStatus = 0x7f0801da;

    public static int tvTimeRange = 0x7f0801db;

    public static int tvTimer = 0x7f0801dc;

    public static int tvType = 0x7f0801dd;
  }

  public static final class layout {
    private layout() {}

    public static int activity_login = 0x7f0b001c;

    public static int activity_main = 0x7f0b001d;

    public static int activity_register = 0x7f0b001e;

    public static int fragment_history = 0x7f0b002f;

    public static int fragment_report_creation = 0x7f0b0030;

    public static int fragment_time_tracking = 0x7f0b0031;

    public static int item_time = 0x7f0b0034;
  }

  public static final class menu {
    private menu() {}

    public static int bottom_nav_menu = 0x7f0d0000;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0e0000;

    public static int ic_launcher_round = 0x7f0e0001;
  }

  public static final class navigation {
    private navigation() {}

    public static int nav_graph = 0x7f0f0000;
  }

  public static final class string {
    private string() {}

    public static int app_name = 0x7f11001c;
  }

  public static final class style {
    private style() {}

    public static int Theme_Zeitklick = 0x7f120271;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 0x7f140000;

    public static int data_extraction_rules = 0x7f140001;
  }
}
