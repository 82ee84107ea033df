package com.ixrovio.flash_app_new;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

/** Test helper: the device's camera "0" with a torch, counting each time the torch goes on. */
final class Torch extends CameraManager.TorchCallback {
    private final AtomicInteger ons = new AtomicInteger();
    private volatile boolean on;

    static Torch install() {
        CameraManager cameraManager = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        Torch torch = new Torch();
        cameraManager.registerTorchCallback(torch, null);
        return torch;
    }

    @Override
    public void onTorchModeChanged(String cameraId, boolean enabled) {
        on = enabled;
        if (enabled) {
            ons.incrementAndGet();
        }
    }

    int ons() {
        return ons.get();
    }

    boolean isOn() {
        return on;
    }

    /** Waits (at most 10 s) until the torch has gone on {@code count} times in all. */
    void awaitOns(int count) throws InterruptedException {
        for (int i = 0; i < 1000 && ons.get() < count; i++) {
            Thread.sleep(10);
        }
        assertTrue("torch went on " + ons.get() + " times, wanted " + count, ons.get() >= count);
    }

    /** Lets background blink loops run for {@code millis}, running what they post to the main thread. */
    static void settle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Sets the default time zone so that the local clock reads about {@code hour}:30 now. */
    static void setLocalHour(int hour) {
        int utcMinutes = (int) (System.currentTimeMillis() / 60000 % 1440);
        int offset = Math.floorMod(hour * 60 + 30 - utcMinutes + 720, 1440) - 720;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d",
                offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
    }
}
