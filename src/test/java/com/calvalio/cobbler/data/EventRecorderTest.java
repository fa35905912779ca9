/*
 * Installs an ICobblerData sink through CobblerData and puts one entry in Cobbler's patch config
 * params. It then checks that a recorder built for a patch and the default recorder both send
 * events to the sink. Each event's params join the event's own fields, the config params and the
 * sink's device params. The @After step removes the sink and the config entry so that they do not
 * carry into other tests.
 */
package com.calvalio.cobbler.data;

import static org.junit.Assert.assertEquals;

import com.calvalio.cobbler.Cobbler;
import com.calvalio.cobbler.bean.Patch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EventRecorderTest {

    private final List<String> events = new ArrayList<>();

    @After
    public void unset() {
        CobblerData.setICobbler(null);
        Cobbler.getInstance().getPatchConfigParams().clear();
    }

    @Test
    public void patchEventsReachTheSinkWithConfigAndDeviceParams() {
        CobblerData.setICobbler(new ICobblerData() {
            public Map<String, String> deviceParams() {
                return Map.of("os", "android");
            }

            public void trackData(String type, String name, String module, Map<String, String> params) {
                // A TreeMap orders the keys, so the expected strings do not depend on the
                // iteration order of the map the recorder passes.
                events.add(type + " " + name + " " + module + " " + new java.util.TreeMap<>(params));
            }
        });
        Cobbler.getInstance().getPatchConfigParams().put("config_ver", "7");
        Patch patch = new Patch();
        patch.patchName = "fix1";
        patch.patchId = "12";

        EventRecorder.newRecorder(patch).patchHasApplied();
        EventRecorder.defaultRecorder().configError(new IllegalStateException("boom"));

        // The default recorder is built without a patch, so its event has no patchId or patchName,
        // and the exception appears as its toString text.
        assertEquals(List.of(
                "custom patch_apply_success cobbler {applied=1, config_ver=7, os=android, patchId=12, patchName=fix1}",
                "custom patch_config_error cobbler {config_ver=7, err=java.lang.IllegalStateException: boom, os=android}"), events);
    }
}
