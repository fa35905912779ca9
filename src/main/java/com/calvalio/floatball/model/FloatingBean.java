/*
 * Nests three plain types under two public fields, and each getter only returns its field. A
 * module has its own is_enable beside the section's is_enable, so each flag can be read on its
 * own. Nothing here parses, checks or defaults a value: an unassigned field keeps Java's null or
 * 0, and modules is null, not empty, until it is set.
 */
package com.calvalio.floatball.model;

import java.util.List;

/**
 * The "data" of the /api/config/init answer: the floating-ball switch with its modules and the
 * live-stream settings. Fields carry the JSON key names.
 */
public class FloatingBean {

    public FloatConfig float_config;
    public LiveConfig live_config;

    public FloatConfig getFloat_config() {
        return float_config;
    }

    public LiveConfig getLive_config() {
        return live_config;
    }

    public static class FloatConfig {
        public int is_enable;
        public List<Module> modules;

        public int getIs_enable() {
            return is_enable;
        }

        public List<Module> getModules() {
            return modules;
        }
    }

    public static class Module {
        public int is_enable;
        public String type;

        public int getIs_enable() {
            return is_enable;
        }

        public String getType() {
            return type;
        }
    }

    public static class LiveConfig {
        public int is_enable;
        public String area_id;
        public int guide_display_num;
        public String bili_app_download_url;

        public int getIs_enable() {
            return is_enable;
        }

        public String getArea_id() {
            return area_id;
        }

        public int getGuide_display_num() {
            return guide_display_num;
        }

        public String getBili_app_download_url() {
            return bili_app_download_url;
        }
    }
}
