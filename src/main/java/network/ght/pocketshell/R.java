package network.ght.pocketshell;

/**
 * Application-specific resource ids.
 */
public final class R {
  private R() {}

  public static final class drawable {
    public static int ic_launcher_background = 2130968582;
    public static int ic_launcher_foreground = 2130968583;
    /** Status-bar notification icon. */
    public static int ic_stat_terminal = 2130968584;
    /** Material text selection handles. */
    public static int text_select_handle_left_material = 2130968598;
    public static int text_select_handle_right_material = 2130968599;

    private drawable() {}
  }

  public static final class font {
    public static int jbm_regular = 2131034114;
    public static int jbm_medium = 2131034113;
    public static int jbm_bold = 2131034112;

    private font() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131296256;
    public static int ic_launcher_round = 2131296257;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 2131361793;

    private string() {}
  }

  /** The app theme. */
  public static final class style {
    public static int Theme_PocketShell = 2131427336;

    private style() {}
  }
}
