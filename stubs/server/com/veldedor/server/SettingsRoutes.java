// Part of the stand-in for the app's backend API server (stubs/server, see ApiServer).
package com.veldedor.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The app settings the app loads at boot: the "settings" seed section, with the update flags of
 * the app version for the requesting device type ("app_versions").
 */
public class SettingsRoutes implements ApiServer.Routes {

    static final int UNKNOWN_DEVICE_TYPE = 401;

    private ApiServer server;

    @Override
    public void register(ApiServer server) {
        this.server = server;
        server.on("getAppSettingDetail", this::getAppSettingDetail);
    }

    private JsonObject getAppSettingDetail(Request request) {
        JsonObject version = server.store.object("app_versions").getAsJsonObject(request.text("device_type"));
        if (version == null) {
            return ApiServer.error(UNKNOWN_DEVICE_TYPE, "Unknown device type");
        }
        JsonObject answer = ApiServer.success(null);
        for (Map.Entry<String, JsonElement> setting : server.store.object("settings").entrySet()) {
            answer.add(setting.getKey(), setting.getValue());
        }
        for (Map.Entry<String, JsonElement> flag : version.entrySet()) {
            answer.add(flag.getKey(), flag.getValue());
        }
        return answer;
    }
}
