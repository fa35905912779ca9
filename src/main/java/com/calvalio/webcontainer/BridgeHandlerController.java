/*
 * Wires named handlers into the shared JSBridge.INSTANCE and removes them again, using the string
 * constants below as registration keys. The confirm and cancel handlers are tied to a caller's
 * BridgeResultCallback. The toast, report-event and redirect handlers take no input, the
 * native-scheme handler takes a custom scheme, and the device, game and user info handlers are
 * built either from caller strings or with default constructors. Every method first passes its
 * arguments to PatchProxy.proxy with changeQuickRedirect, and returns without registering anything
 * when the result reports isSupported. Handlers are removed either by key or all at once through
 * JSBridge.
 */
package com.calvalio.webcontainer;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.webcontainer.bridgehandler.BridgeResultCallback;
import com.calvalio.webcontainer.bridgehandler.CancelBridgeHandler;
import com.calvalio.webcontainer.bridgehandler.CommonRedirectHandler;
import com.calvalio.webcontainer.bridgehandler.ConfirmBridgeHandler;
import com.calvalio.webcontainer.bridgehandler.DeviceInfoHandler;
import com.calvalio.webcontainer.bridgehandler.GameInfoHandler;
import com.calvalio.webcontainer.bridgehandler.NativeSchemeBridgeHandler;
import com.calvalio.webcontainer.bridgehandler.ReportEventBridgeHandler;
import com.calvalio.webcontainer.bridgehandler.ToastBridgeHandler;
import com.calvalio.webcontainer.bridgehandler.UserInfoHandler;
import com.calvalio.webcontainer.jsbridge.JSBridge;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;

public class BridgeHandlerController {

    /**
     * Registration keys for the container pair; unregisterContainerCallback removes exactly these
     * two and nothing else.
     */
    public static final String CONTAINER_CONFIRM_HANDLER = "confirm";
    public static final String CONTAINER_CANCEL_HANDLER = "cancel";
    public static final String NATIVE_SCHEME_HANDLER = "native_scheme";

    /**
     * Keys for the three info handlers. Both registerBusinessHandler overloads register under
     * these same keys, so which handler answers after both are called depends on how JSBridge
     * treats a repeated key.
     */
    public static final String USER_INFO_HANDLER = "getUserInfo";
    public static final String GAME_INFO_HANDLER = "getGameInfo";
    public static final String DEVICE_INFO_HANDLER = "getDeviceInfo";
    public static final String TOAST_HANDLER = "toast";
    public static final String COMMON_REDIRECT_HANDLER = "common_redirect";
    public static final String REPORT_EVENT_HANDLER = "report_event";
    public static final String FUNCTION_IN_JS = "functionInJs";

    public static final String FormerJavascriptInterfaceName = "BiliJsObject";

    /**
     * Read by each PatchProxy.proxy call in this class; a result with isSupported set makes that
     * method return before any JSBridge call.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 注册容器回调
     *
     * @param callback
     */
    public static void registerContainerCallback(BridgeResultCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, null, changeQuickRedirect, true, 14936, new Class[]{BridgeResultCallback.class}, Void.TYPE).isSupported)
            return;
        // One callback instance backs both handlers, so the same object receives both confirm and
        // cancel.
        JSBridge.INSTANCE.registerHandler(CONTAINER_CONFIRM_HANDLER, new ConfirmBridgeHandler(callback));
        JSBridge.INSTANCE.registerHandler(CONTAINER_CANCEL_HANDLER, new CancelBridgeHandler(callback));
    }

    /**
     * 注册通用的Handler
     */
    public static void registerGeneralHandler() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 14935, new Class[0], Void.TYPE).isSupported)
            return;
        JSBridge.INSTANCE.registerHandler(TOAST_HANDLER, new ToastBridgeHandler());
        JSBridge.INSTANCE.registerHandler(REPORT_EVENT_HANDLER, new ReportEventBridgeHandler());
        JSBridge.INSTANCE.registerHandler(COMMON_REDIRECT_HANDLER, new CommonRedirectHandler());
    }

    /**
     * 注销容器回调
     */
    public static void unregisterContainerCallback() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 14937, new Class[0], Void.TYPE).isSupported)
            return;
        // General, native-scheme and business handlers are left in place; use unregisterHandler or
        // unregisterHandlerAll to remove those.
        JSBridge.INSTANCE.unregisterHandler(CONTAINER_CONFIRM_HANDLER);
        JSBridge.INSTANCE.unregisterHandler(CONTAINER_CANCEL_HANDLER);
    }

    /**
     * 注册原生scheme跳转的Handler
     *
     * @param custom_scheme
     */
    public static void registerNativeSchemeBridgeHandler(String custom_scheme) {
        if (PatchProxy.proxy(new Object[]{custom_scheme}, null, changeQuickRedirect, true, 14938, new Class[]{String.class}, Void.TYPE).isSupported)
            return;
        // The scheme string goes to the handler's constructor as is, with no null or format check
        // here.
        JSBridge.INSTANCE.registerHandler(NATIVE_SCHEME_HANDLER, new NativeSchemeBridgeHandler(custom_scheme));
    }


    public static void registerBusinessHandler(String deviceInfo, String gameInfo, String userInfo) {
        if (PatchProxy.proxy(new Object[]{deviceInfo, gameInfo, userInfo}, null, changeQuickRedirect, true, 14939, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported)
            return;
        // Each handler is built from one caller-supplied string and registered in device, game,
        // user order.
        JSBridge.INSTANCE.registerHandler(DEVICE_INFO_HANDLER, new DeviceInfoHandler(deviceInfo));
        JSBridge.INSTANCE.registerHandler(GAME_INFO_HANDLER, new GameInfoHandler(gameInfo));
        JSBridge.INSTANCE.registerHandler(USER_INFO_HANDLER, new UserInfoHandler(userInfo));
    }

    public static void registerBusinessHandler() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 14940, new Class[0], Void.TYPE).isSupported)
            return;
        // Unlike the overload above, each handler comes from its no-argument constructor, so no
        // info string is supplied here.
        JSBridge.INSTANCE.registerHandler(DEVICE_INFO_HANDLER, new DeviceInfoHandler());
        JSBridge.INSTANCE.registerHandler(GAME_INFO_HANDLER, new GameInfoHandler());
        JSBridge.INSTANCE.registerHandler(USER_INFO_HANDLER, new UserInfoHandler());
    }

    public static void registerBridgeHandler(String key, JSBridgeHandler handler) {
        if (PatchProxy.proxy(new Object[]{key, handler}, null, changeQuickRedirect, true, 14941, new Class[]{String.class, JSBridgeHandler.class}, Void.TYPE).isSupported)
            return;
        // Neither key nor handler is checked here, so a caller may bind any key, including one of
        // the constants above.
        JSBridge.INSTANCE.registerHandler(key, handler);
    }

    public static void unregisterHandler(String key) {
        if (PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 14942, new Class[]{String.class}, Void.TYPE).isSupported)
            return;
        JSBridge.INSTANCE.unregisterHandler(key);
    }

    public static void unregisterHandlerAll() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 14943, new Class[0], Void.TYPE).isSupported)
            return;
        // Removes registrations in one call rather than key by key; any handler needed afterwards
        // has to be registered again.
        JSBridge.INSTANCE.unregisterHandlerAll();
    }

}
