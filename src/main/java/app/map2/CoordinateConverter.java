/*
 * Converts map coordinates between a projected x/y form and LatLng, in both directions. Each
 * direction picks one of six coefficient rows by comparing the magnitude of the input against a
 * descending threshold table. applyCoefficients then evaluates that row: a linear map for the
 * first coordinate and a sixth-degree polynomial for the second. strToLatLng first turns an
 * encoded string into projected x/y through the native JNITools call, then goes through the same
 * projected-to-LatLng path.
 */
package app.map2;

import android.os.Bundle;

import app.geo.GeoPoint;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapsdkplatform.comjni.tools.JNITools;

public final class CoordinateConverter {

    /**
     * Mutable pair passed between the band lookup and applyCoefficients; depending on the
     * direction it holds projected values or degrees.
     */
    public static final class MercatorPoint {
        public double mercatorX;
        public double mercatorY;
    }

    /**
     * Descending thresholds on |y| that select a row of mercatorToLatLngCoeffs; the first
     * threshold exceeded wins, and the final 0.0 catches any positive value.
     */
    public static double[] mercatorBandThresholds = {1.289059486E7d, 8362377.87d, 5591021.0d, 3481989.83d, 1678043.12d, 0.0d};
    /**
     * Descending thresholds on |latitude| × 1e6, i.e. 75, 60, 45, 30, 15 and 0 degrees, selecting
     * a row of latLngToMercatorCoeffs.
     */
    public static double[] lngBandThresholds = {7.5E7d, 6.0E7d, 4.5E7d, 3.0E7d, 1.5E7d, 0.0d};
    /**
     * Each row holds ten values: [0] and [1] map the first coordinate linearly, [2]–[8] are
     * polynomial coefficients for the second, and [9] is the divisor that scales its magnitude.
     */
    public static double[][] mercatorToLatLngCoeffs = {new double[]{1.410526172116255E-8d, 8.98305509648872E-6d, -1.9939833816331d, 200.9824383106796d, -187.2403703815547d, 91.6087516669843d, -23.38765649603339d, 2.57121317296198d, -0.03801003308653d, 1.73379812E7d}, new double[]{-7.435856389565537E-9d, 8.983055097726239E-6d, -0.78625201886289d, 96.32687599759846d, -1.85204757529826d, -59.36935905485877d, 47.40033549296737d, -16.50741931063887d, 2.28786674699375d, 1.026014486E7d}, new double[]{-3.030883460898826E-8d, 8.98305509983578E-6d, 0.30071316287616d, 59.74293618442277d, 7.357984074871d, -25.38371002664745d, 13.45380521110908d, -3.29883767235584d, 0.32710905363475d, 6856817.37d}, new double[]{-1.981981304930552E-8d, 8.983055099779535E-6d, 0.03278182852591d, 40.31678527705744d, 0.65659298677277d, -4.44255534477492d, 0.85341911805263d, 0.12923347998204d, -0.04625736007561d, 4482777.06d}, new double[]{3.09191371068437E-9d, 8.983055096812155E-6d, 6.995724062E-5d, 23.10934304144901d, -2.3663490511E-4d, -0.6321817810242d, -0.00663494467273d, 0.03430082397953d, -0.00466043876332d, 2555164.4d}, new double[]{2.890871144776878E-9d, 8.983055095805407E-6d, -3.068298E-8d, 7.47137025468032d, -3.53937994E-6d, -0.02145144861037d, -1.234426596E-5d, 1.0322952773E-4d, -3.23890364E-6d, 826088.5d}};
    public static double[][] latLngToMercatorCoeffs = {new double[]{-0.0015702102444d, 111320.7020616939d, 1704480524535203.0d, -1.033898737604234E16d, 2.611266785660388E16d, -3.51496691766537E16d, 2.659570071840392E16d, -1.072501245418824E16d, 1.800819912950474E15d, 82.5d}, new double[]{8.277824516172526E-4d, 111320.7020463578d, 647795574.6671607d, -4.082003173641316E9d, 1.077490566351142E10d, -1.517187553151559E10d, 1.205306533862167E10d, -5.124939663577472E9d, 9.133119359512032E8d, 67.5d}, new double[]{0.00337398766765d, 111320.7020202162d, 4481351.045890365d, -2.339375119931662E7d, 7.968221547186455E7d, -1.159649932797253E8d, 9.723671115602145E7d, -4.366194633752821E7d, 8477230.501135234d, 52.5d}, new double[]{0.00220636496208d, 111320.7020209128d, 51751.86112841131d, 3796837.749470245d, 992013.7397791013d, -1221952.21711287d, 1340652.697009075d, -620943.6990984312d, 144416.9293806241d, 37.5d}, new double[]{-3.441963504368392E-4d, 111320.7020576856d, 278.2353980772752d, 2485758.690035394d, 6070.750963243378d, 54821.18345352118d, 9540.606633304236d, -2710.55326746645d, 1405.483844121726d, 22.5d}, new double[]{-3.218135878613132E-4d, 111320.7020701615d, 0.00369383431289d, 823725.6402795718d, 0.46104986909093d, 2351.343141331292d, 1.58060784298199d, 8.77738589078284d, 0.37238884252424d, 7.45d}};

    // Linear term for the first coordinate, sixth-degree polynomial for the second; signs are restored afterwards.
    public static MercatorPoint applyCoefficients(MercatorPoint point, double[] coeffs) {
        // Works on magnitudes and reapplies each input sign, so a row built for positive values
        // also serves the mirrored negative range.
        MercatorPoint result = new MercatorPoint();
        result.mercatorX = coeffs[0] + (Math.abs(point.mercatorX) * coeffs[1]);
        double abs = Math.abs(point.mercatorY) / coeffs[9];
        result.mercatorY = coeffs[2] + (coeffs[3] * abs) + (coeffs[4] * abs * abs) + (coeffs[5] * abs * abs * abs) + (coeffs[6] * abs * abs * abs * abs) + (coeffs[7] * abs * abs * abs * abs * abs) + (coeffs[8] * abs * abs * abs * abs * abs * abs);
        result.mercatorX *= point.mercatorX < 0.0d ? -1 : 1;
        result.mercatorY *= point.mercatorY < 0.0d ? -1 : 1;
        return result;
    }

    public static LatLng mercatorToLatLng(GeoPoint geoPoint) {
        if (geoPoint == null) {
            return null;
        }
        double x = geoPoint.x;
        double y = geoPoint.y;
        MercatorPoint mercatorPoint = new MercatorPoint();
        mercatorPoint.mercatorX = x;
        // x beyond ±2.0037508342E7 is wrapped to the other side, e.g. 2.1E7 becomes
        // -1.9075016684E7.
        if (x > 2.0037508342E7d) {
            mercatorPoint.mercatorX = (x - 2.0037508342E7d) + -2.0037508342E7d;
        } else if (x < -2.0037508342E7d) {
            mercatorPoint.mercatorX = 2.0037508342E7d - ((-2.0037508342E7d) - x);
        }
        mercatorPoint.mercatorY = y;
        // y within 1e-6 of zero is pushed to ±1e-6 so that |y| exceeds the final 0.0 threshold and
        // a band is always found; y is also clamped to ±2.0037508342E7.
        if (y < 1.0E-6d && y >= 0.0d) {
            mercatorPoint.mercatorY = 1.0E-6d;
        } else if (y < 0.0d && y > -1.0E-6d) {
            mercatorPoint.mercatorY = -1.0E-6d;
        } else if (y > 2.0037508342E7d) {
            mercatorPoint.mercatorY = 2.0037508342E7d;
        } else if (y < -2.0037508342E7d) {
            mercatorPoint.mercatorY = -2.0037508342E7d;
        }
        double[] coeffs = new double[10];
        int i = 0;
        while (true) {
            if (i >= 6) {
                break;
            } else {
                // Example: |y| = 6.0E6 fails the first two thresholds and exceeds 5591021.0, so
                // row 2 is used.
                if (Math.abs(mercatorPoint.mercatorY) > mercatorBandThresholds[i]) {
                    coeffs = mercatorToLatLngCoeffs[i];
                    break;
                }
                i++;
            }
        }
        MercatorPoint converted = applyCoefficients(mercatorPoint, coeffs);
        // After conversion the second coordinate is latitude and the first is longitude.
        return new LatLng(converted.mercatorY, converted.mercatorX);
    }

    public static GeoPoint latLngToMercator(LatLng latLng) {
        MercatorPoint mercatorPoint = new MercatorPoint();
        double[] coeffs = new double[10];
        // The magnitude is used only for band selection. It is clamped to 0.1 so a latitude of
        // exactly 0 still exceeds the last 0.0 threshold; without that, no row would match and the
        // all-zero coeffs would be used.
        mercatorPoint.mercatorY = Math.abs(latLng.latitude * 1000000.0d);
        if (mercatorPoint.mercatorY < 0.1d) {
            mercatorPoint.mercatorY = 0.1d;
        }
        int i = 0;
        while (true) {
            if (i >= 6) {
                break;
            }
            // Example: latitude 40 gives 4.0E7, which first exceeds 3.0E7 at row 3, so coeffs[9] =
            // 37.5 scales |40| to about 1.0667.
            if (mercatorPoint.mercatorY > lngBandThresholds[i]) {
                coeffs = latLngToMercatorCoeffs[i];
                break;
            }
            i++;
        }
        mercatorPoint.mercatorX = latLng.longitude;
        mercatorPoint.mercatorY = latLng.latitude;
        MercatorPoint converted = applyCoefficients(mercatorPoint, coeffs);
        // Passes the converted second coordinate first, the same argument order strToLatLng uses
        // when building a GeoPoint.
        return new GeoPoint(converted.mercatorY, converted.mercatorX);
    }

    public static LatLng strToLatLng(String str) {
        // A null or empty string returns null without calling the native code.
        if (str != null && str.length() > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("strkey", str);
            // The native call reads "strkey" and writes the decoded point back into the same
            // Bundle as "ptx" and "pty".
            JNITools.TransNodeStr2Pt(bundle);
            return mercatorToLatLng(new GeoPoint(bundle.getDouble("pty"), bundle.getDouble("ptx")));
        }
        return null;
    }
}
