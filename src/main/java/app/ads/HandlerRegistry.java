package app.ads;

/**
 * Handler instances created once at class load and shared by every caller. Each one gets its
 * AdWebView and params per call.
 */
@RuntimeMarker
public final class HandlerRegistry {
   public static final NoOpHandler noOp;
   public static final OpenableUrlsHandler openableUrls;
   public static final OpenableIntentsHandler openableIntents;
   public static final ResolveUrlHandler resolveUrl;
   public static final CloseHandler close;
   public static final CustomCloseHandler customClose;
   public static final LaunchUrlHandler openUrl;
   public static final LogHandler log;
   public static final TouchDispatchHandler touch;
   public static final MraidHandler mraid;

   static {
      noOp = new NoOpHandler();
      openableUrls = new OpenableUrlsHandler();
      openableIntents = new OpenableIntentsHandler();
      resolveUrl = new ResolveUrlHandler();
      close = new CloseHandler();
      customClose = new CustomCloseHandler();
      openUrl = new LaunchUrlHandler();
      log = new LogHandler();
      touch = new TouchDispatchHandler();
      mraid = new MraidHandler();
   }
}
