/*
 * Checks that sorting DeviceObject instances puts online devices first, then LAN devices, then
 * those with higher login counts, and that compareTo agrees with the order the sort produced. Each
 * device is built from a JSON string in which only the id and login count vary; the online flag
 * goes to the constructor and the LAN flag is set afterwards.
 */
package com.mx.syremex.cloud;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceObjectTest {

    /**
     * Builds a device whose name and id are both the given id; every other JSON field holds a
     * fixed value.
     */
    private static DeviceObject device(String id, boolean online, boolean inLan, int loginCount) throws Exception {
        DeviceObject device = new DeviceObject("{\"device_name\":\"" + id + "\",\"device_resolution\":\"1*1\","
                + "\"last_login_time\":\"0\",\"device_type\":\"phone/android\",\"bind_time\":\"0\",\"device_id\":\""
                + id + "\",\"language\":\"en\",\"login_count\":\"" + loginCount + "\",\"os_version\":\"1\","
                + "\"device_ip\":\"\",\"client_version\":\"1\",\"device_port\":\"0\"}", online);
        // The LAN flag is not part of the JSON, so it is set on the built object.
        device.setInLan(inLan);
        return device;
    }

    @Test
    public void deviceListSortsOnlineThenLanThenMostUsedAndKeepsTheSortContract() throws Exception {
        List<DeviceObject> devices = new ArrayList<DeviceObject>();
        devices.add(device("offline-rare", false, false, 1));
        devices.add(device("lan", false, true, 0));
        devices.add(device("offline-often", false, false, 9));
        devices.add(device("online", true, false, 0));
        // Filler rows cover every mix of flags. For example, i = 6 is online and in LAN with count
        // 1, while i = 1 is neither, with count 1.
        for (int i = 0; i < 40; i++) {
            devices.add(device("more" + i, i % 3 == 0, i % 2 == 0, i % 5));
        }
        Collections.sort(devices);

        List<String> order = new ArrayList<String>();
        for (DeviceObject device : devices) {
            // Filler rows are skipped so the order check only sees the four named devices.
            if (!device.deviceId.startsWith("more")) {
                order.add(device.deviceId);
            }
        }
        // "online" has count 0 yet leads "lan", so online outranks LAN. "lan" has count 0 yet
        // leads "offline-often" with 9, so LAN outranks login count.
        assertEquals("[online, lan, offline-often, offline-rare]", order.toString());
        // Each adjacent pair must compare at most 0, which confirms that compareTo is consistent
        // with the sorted result across all 44 rows.
        for (int i = 1; i < devices.size(); i++) {
            assertEquals(true, devices.get(i - 1).compareTo(devices.get(i)) <= 0);
        }
    }
}
