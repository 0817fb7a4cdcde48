package app.util2;

import p.e_2;

/**
 * An extended configuration for the application.
 */
public final class CameraAppConfig implements q.a_2 {

    /**
     * Option key for the camera factory provider.
     */
    public static final p.a_2 CAMERA_FACTORY_PROVIDER_KEY =
        new p.a_2(
            "camerax.core.appConfig.cameraFactoryProvider",
            n.a_2.class);

    /**
     * Option key for the device surface manager provider.
     */
    public static final p.a_2 DEVICE_SURFACE_MANAGER_PROVIDER_KEY =
        new p.a_2(
            "camerax.core.appConfig.deviceSurfaceManagerProvider",
            n.b_2.class);

    /**
     * Option key for the use case config factory provider.
     */
    public static final p.a_2 USE_CASE_CONFIG_FACTORY_PROVIDER_KEY =
        new p.a_2(
            "camerax.core.appConfig.useCaseConfigFactoryProvider",
            n.c_2.class);

    static {
        if (int.class == null) {
            throw new NullPointerException("Null valueClass");
        }
    }

    public CameraAppConfig(e_2 config) {
    }
}
