// Stand-in for the platform's 16-character unique key.
package kd.bos.dataentity.utils;

import java.util.UUID;

public class Uuid16 {

    private final String key = UUID.randomUUID().toString().replace("-", "").substring(0, 16);

    public static Uuid16 create() {
        return new Uuid16();
    }

    @Override
    public String toString() {
        return key;
    }
}
