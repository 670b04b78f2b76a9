package klb.ligth.gps.speedometer.kmh.mph;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
