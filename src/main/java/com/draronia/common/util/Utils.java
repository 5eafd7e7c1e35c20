/*
 * Static helpers that mostly stand alone. They cover hex digests and a request token built from
 * them, string joining, and a key/value string format with its matching parser. Others convert
 * coordinates into Baidu coordinates, compute great-circle distance, read assets as text or as XML
 * for a Parser, and query system properties and running services or tasks. The shared pieces are
 * E6 scaling for integer GeoPoint coordinates, the two delimiters used by format_join and
 * format_split, and encode behind both digest methods.
 */
package com.draronia.common.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.AssetManager;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.draronia.abcustombus.AbCommonApplication;
import com.draronia.abcustombus.AbCustomBusApplication;
import com.draronia.ablib.error.AbException;
import com.draronia.abcustombus.types.GeoPoint;
import com.draronia.ablib.types.AbType;
import com.draronia.common.parsers.AbstractParser;
import com.draronia.common.parsers.Parser;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Utils {
    public static final String TAG = "Utils";
    public static final String SYS_PROP_MOD_VERSION = "ro.modversion";
    /**
     * 定义百度展示地图的经纬度的两个E6 是百度的定义
     */
    public final static int E6 = 1000000;
    /**
     * format_split passes these to String.split as regular expressions, which works because
     * neither contains a regex metacharacter.
     */
    static String delimiter = "#-#";
    static String sub_delimiter = "@-@";

    /**
     * MD5 32位加密方式
     *
     * @param string
     * @return
     */
    public static String getMD5(String string) {
        // A 16-byte digest, so the result is 32 lowercase hex characters.
        return encode(string, "MD5");
    }

    /**
     * SHA-1 摘要
     *
     * @param string
     * @return
     */
    public static String getSha1(String string) {
        return encode(string, "SHA1");
    }

    /**
     * Hashes the string's bytes in the platform default charset and writes each byte as two hex
     * digits, high nibble first, so leading zeros are kept: byte 0x0A becomes "0a", not "a".
     * Returns "" if the algorithm is unavailable.
     */
    private static String encode(String string, String encryStyle) {
        try {
            MessageDigest messageDigest = MessageDigest
                    .getInstance(encryStyle);
            messageDigest.update(string.getBytes());
            byte azBytes[] = messageDigest.digest();
            StringBuilder stringBuilder = new StringBuilder(azBytes.length * 2);
            for (int i = 0; i < azBytes.length; i++) {
                stringBuilder.append(Integer.toHexString(
                        (azBytes[i] & 0xf0) >>> 4));
                stringBuilder.append(Integer
                        .toHexString(azBytes[i] & 0x0f));
            }
            return stringBuilder.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String join(List<String> strings, String delimiter) {
        StringBuffer buffer = new StringBuffer();
        Iterator<String> iter = strings.iterator();
        // An empty list gives "". After the first element, up to ten more are appended; once the
        // tenth is added, the delimiter and "....." follow and the loop stops, so at most eleven
        // elements appear. ["a","b"] with "," gives "a,b".
        if (iter.hasNext()) {
            int counter = 0;
            buffer.append(iter.next());
            while (iter.hasNext()) {
                buffer.append(delimiter).append(iter.next());
                counter++;
                if (counter == 10) {
                    buffer.append(delimiter).append(".....");
                    break;
                }
            }
        }

        return buffer.toString();
    }

    // 将键值对格式化成 key@-@value#-# 的格式
    public static String format_join(HashMap<String, String> values) {
        String format_string = "";
        for (String key : values.keySet()) {
            // Each entry becomes key@-@value#-#, so a non-empty result ends with the delimiter and
            // entry order follows HashMap iteration: {k=v} gives "k@-@v#-#". A null value is
            // written as the text "null".
            format_string = format_string + key + sub_delimiter
                    + values.get(key) + delimiter;
        }
        return format_string;
    }

    public static GeoPoint convertToBaiduGeoPoint(GeoPoint geoPoint) {
        LatLng myLatLng = convertToBaiduLatLng(geoPoint.getLatitude(), geoPoint.getLongitude());
        return new GeoPoint(myLatLng.latitude, myLatLng.longitude);
    }

    // 将国标坐标转换成百度坐标
    public static GeoPoint convertToBaiduGeoPoint(Location location) {
        LatLng myLatLng = convertToBaiduLatLng(location.getLatitude(), location.getLongitude());
        return new GeoPoint(myLatLng.latitude, myLatLng.longitude);
    }

    public static GeoPoint convertToBaiduGeoPoint(double latitude,
                                                  double longitude) {
        LatLng myLatLng = convertToBaiduLatLng(latitude, longitude);
        return new GeoPoint(myLatLng.latitude, myLatLng.longitude);
    }


    /**
     * A new converter is made on each call; it takes one point with source type COMMON and returns
     * the converted LatLng.
     */
    public static LatLng convertToBaiduLatLng(double latitude, double longitude) {
        LatLng sourceLatLng = new LatLng(latitude, longitude);
        CoordinateConverter convert = new CoordinateConverter();
        convert.from(CoordinateConverter.CoordType.COMMON);//国测坐标
        convert.coord(sourceLatLng);
        return convert.convert();
    }


    // fromBaiduGeocoding
    public static GeoPoint convertFromBaiduGeoPoint(GeoPoint baiduPoint) {
        // Approximate inverse of convertToBaiduGeoPoint: it converts the Baidu point again and
        // subtracts the resulting shift, i.e. 2·baidu − convert(baidu), in E6 integers. If
        // latitudeE6 is 40000000 and converts to 40001000, the result is 39999000. This holds only
        // as far as the shift is nearly equal at two nearby points.
        GeoPoint convert = convertToBaiduGeoPoint(baiduPoint);
        int latitude = baiduPoint.getLatitudeE6() * 2 - convert.getLatitudeE6();
        int longitude = baiduPoint.getLongitudeE6() * 2 - convert.getLongitudeE6();
        return new GeoPoint(latitude, longitude);
    }

    /**
     * 算出两点之间的距离，Returns distance in meters.
     *
     * @return
     */
    public static double getDistance(GeoPoint location1, GeoPoint location2) {
        // E6 integers back to degrees, e.g. 39900000 gives 39.9; note the four-argument overload
        // takes longitude before latitude.
        double longitude1 = location1.getLongitudeE6() / (1.0 * E6);
        double latitude1 = location1.getLatitudeE6() / (1.0 * E6);
        double longitude2 = location2.getLongitudeE6() / (1.0 * E6);
        double latitude2 = location2.getLatitudeE6() / (1.0 * E6);
        return getDistance(longitude1, latitude1, longitude2, latitude2);
    }

    /**
     * 算出两点se 之间的距离，Returns distance in meters.
     *
     * @return
     */
    public static double getDistance(Location location1, Location location2) {
        double longitude1 = location1.getLongitude();
        double latitude1 = location1.getLatitude();
        double longitude2 = location2.getLongitude();
        double latitude2 = location2.getLatitude();
        return getDistance(longitude1, latitude1, longitude2, latitude2);
    }

    /**
     * 判断位置的经纬度是否在有效范围内
     *
     * @param location
     * @return
     */
    public static boolean isValidLocation(Location location) {
        // Both coordinates must lie strictly between 10 and 200, so (0,0) and any value of 10 or
        // less are rejected.
        if (location != null && location.getLatitude() > 10.0 && location.getLongitude() > 10.0 && location.getLatitude() < 200.0 && location.getLongitude() < 200.0)
            return true;
        return false;
    }

    /**
     * 算出两点se 之间的距离 计算两个经度点之间的距离。
     *
     * @param lng1 User's longitude
     * @param lat1 User's latitude
     * @param lng2 Overlay point's longitude
     * @param lat2 Overlay point's latitude
     * @return distance in meters
     */
    public static double getDistance(double lng1, double lat1, double lng2,
                                      double lat2) {
        // Haversine: a and b are the latitude and longitude differences in radians, and s becomes
        // the central angle.
        double radLat1 = lat1 * (Math.PI / 180.0);
        double radLat2 = lat2 * (Math.PI / 180.0);
        double a = radLat1 - radLat2;
        double b = lng1 * (Math.PI / 180.0) - lng2 * (Math.PI / 180.0);
        // 6378137.0 地球半径m WGS-84，是国际上通用的地心坐标系
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2)
                * Math.pow(Math.sin(b / 2), 2)));
        // The angle times the radius gives meters, then rounding keeps four decimals: 1234.56789
        // becomes 12345678.9, then 12345679, then 1234.5679.
        s = s * 6378137.0;
        // 保留四位小数
        s = Math.round(s * 10000) / 10000.0;
        return s;
    }

    /**
     * 解析 format_join 生成的字符串
     *
     * @param format_string
     * @return
     */
    public static HashMap<String, String> format_split(String format_string) {
        HashMap<String, String> values = new HashMap<String, String>();
        // split drops the trailing empty piece left by the final delimiter, and pieces that are
        // blank after trimming are skipped. Trimming covers the whole piece, so spaces before a
        // key or after a value are lost; for a duplicate key, the last value wins.
        String[] strings = format_string.split(delimiter);
        for (String str : strings) {
            str = str.trim();
            if (str.length() <= 0) continue;
            // Limit -1 keeps an empty value, so "k@-@" maps k to "".
            String[] kvs = str.split(sub_delimiter, -1);
            values.put(kvs[0], kvs[1]);
        }
        return values;
    }


    /**
     * Actually returns smallest integer no less than the result of division,
     * e.g. ceil(3, 2) -> 2, ceil(4, 2) -> 2, ceil(5, 2) = 3
     *
     * @param num
     * @param denom
     * @return
     */
    public static int ceil(int num, int denom) {
        // Adds one when the exact quotient exceeds the truncated one. ceil(5,2): 2.5 > 2 gives 3;
        // ceil(4,2): 2.0 > 2 is false, giving 2. A negative quotient is already rounded up by
        // truncation: ceil(-5,2) gives -2. denom 0 throws ArithmeticException from the integer
        // division.
        return (double) num / denom > num / denom ? num / denom + 1 : num
                / denom;
    }

    /**
     * 合并字符串数组，将字符串数组合并为一个字符串
     *
     * @param strings
     *            待合并的字符串数组
     * @return 合并后得到的字符串
     */
    public static String concat(String... strings) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < strings.length; i++) {
            sb.append(strings[i]);
        }
        return sb.toString();
    }


    /**
     * 根据 URL 给定的数据，Byte 编码，然后得到一个 URL 可以接受的字符串。
     *
     */
    public static String format(List<? extends NameValuePair> parameters,
                                String charset) {
        String s = "";
        // A null list or charset gives "". The encoder writes spaces as "+" and a literal plus as
        // "%2B", so the replace touches only spaces: "a b" becomes "a+b", then "a%20b".
        if (parameters != null && charset != null) {
            s = URLEncodedUtils.format(parameters, charset);
        }
        return s.replace("+", "%20");
    }

    public static String getModVersion() {
        String modver = getSystemProperty(SYS_PROP_MOD_VERSION);
        // Null (the command failed or printed nothing) and an empty line both give "Unknown".
        if (modver == null || modver.length() == 0) {
            return "Unknown";
        }
        return modver;
    }

    public static String getSystemProperty(final String propName) {
        String line;
        BufferedReader input = null;
        try {
            // Runs the getprop shell command and keeps only the first output line; an IOException
            // is logged and yields null.
            final Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()),
                    1024);
            line = input.readLine();
            input.close();
        } catch (final IOException ex) {
            Log.e(TAG, "Unable to read sysprop " + propName, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (final IOException e) {
                    Log.e(TAG, "Exception while closing InputStream", e);
                }
            }
        }
        return line;
    }

    /**
     * 这个版本 国内版本，所以一概点 都是有其地址的
     *
     * @param xy
     * @return
     */
    public static GeoPoint convertAB2Baidu(String xy) {
        GeoPoint geopoint;
        // Null or empty input gives GeoPoint(0,0) with no conversion. Otherwise the
        // comma-separated parts are decoded by CoorTrans, and index 0 is used as longitude, index
        // 1 as latitude. Both are scaled by E6 and truncated toward zero, e.g. 116.5 gives
        // 116500000.
        if (TextUtils.isEmpty(xy)) {
            geopoint = new GeoPoint(0, 0);
        } else {

            CoorTrans trans = new CoorTrans();

            double[] lngLat = trans.decode(xy.split(","));

            GeoPoint geoPoint = new GeoPoint(
                    (int) (lngLat[1] * E6),
                    (int) (lngLat[0] * E6));

            geopoint = convertToBaiduGeoPoint(geoPoint);
        }
        return geopoint;
    }

    public static GeoPoint converAB2GCJ(String xy) {

        // Same decoding and E6 scaling as convertAB2Baidu, but with no Baidu conversion and no
        // empty check.
        CoorTrans trans = new CoorTrans();

        double[] lngLat = trans.decode(xy.split(","));

        GeoPoint geoPoint = new GeoPoint(
                (int) (lngLat[1] * E6),
                (int) (lngLat[0] * E6));

        return geoPoint;
    }

    /**
     * 从asset 目录中获取文件
     *
     * @param configfile
     * @return
     */
    public static String getStringFromAssert(String configfile) {
        String result = null;
        AssetManager am = AbCustomBusApplication.getInstance().getAssets();
        // The buffer is sized by available() and filled by a single read, then decoded as UTF-8;
        // an IOException is logged and yields null.
        try (InputStream is = am.open(configfile)) {
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            result = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断指定类名的服务是否正在运行
     *
     * @param context
     * @param serviceName 服务类的全名
     * @return
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        boolean serviceIsRunning = false;
        // serviceName must contain "com.", or a RuntimeException is thrown; the first running
        // service whose class name equals it exactly returns true.
        if (!serviceName.contains("com.")) {
            throw new RuntimeException("请使用类的全名，如com.aibang.****");
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> list = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ActivityManager.RunningServiceInfo info = list.get(i);
                ComponentName name = info.service;
                String serviceClassName = name.getClassName();
                if (serviceClassName.equals(serviceName)) {
                    serviceIsRunning = true;
                    return serviceIsRunning;
                }
            }

        }
        return serviceIsRunning;
    }

    /**
     * 判断两个位置信息是否一样
     *
     * @param locationA
     * @param locationB
     * @return
     */
    public static boolean isSameCoordinates(Location locationA, Location locationB) {
        // Null gives false; otherwise both coordinates are compared with exact double equality, so
        // any rounding difference counts as different.
        if (locationA == null || locationB == null) return false;
        return locationA.getLongitude() == locationB.getLongitude() && locationA.getLatitude() == locationB.getLatitude();
    }

    /**
     * 判断 当前正在运行的应用 是否为 abbus应用的引用包下面的项目
     *
     * @param ctx
     * @return
     */
    public static boolean isAbbusAppShowing(Context ctx) {
        boolean isAbbusApp = false;
        ActivityManager activityManager = (ActivityManager) ctx
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null)
            return isAbbusApp;
        // Only the top activity of the most recent task is checked, by package prefix; a null
        // ActivityManager gives false.
        List<ActivityManager.RunningTaskInfo> processList = activityManager.getRunningTasks(1);
        if (processList.size() > 0) {
            String classPackge = processList.get(0).topActivity.getPackageName();
            System.out.println("---------------包名-----------" + classPackge);
            if (classPackge.startsWith("com.draronia.abcustombus")) {
                isAbbusApp = true;
            }
        }
        return isAbbusApp;
    }


    public static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        try {
            // Stack trace text is captured through the writer, and the writer is closed in
            // finally.
            throwable.printStackTrace(printWriter);
            return writer.toString();
        } finally {
            printWriter.close();
        }
    }

    /**
     * 将一个字符串进行分组，返回数字
     */
    public static List<String> parseNum(String text) {
        // Each run of non-digits becomes "@", then the text is split and empty parts are dropped:
        // "a12b345" becomes "@12@345", giving ["12","345"]. Only 0-9 count, so "-3.5" gives
        // ["3","5"].
        Pattern pattern = Pattern.compile("\\D+");
        Matcher matcher = pattern.matcher(text);
        matcher.replaceAll("@").trim();
        final String[] nums = matcher.replaceAll("@").trim().split("@");
        List<String> strings = new ArrayList<String>();
        for (int i = 0; nums != null && i < nums.length; i++) {
            if (!TextUtils.isEmpty(nums[i]))
                strings.add(nums[i]);

        }
        return strings;
    }


    /**
     * 从 http://host.example:8502/service/car/index 中取出 8502 之后、? 之前的路径
     *
     * @param url
     * @return
     */
    public static String getUrlPath(String url) {
        // Returns the text after the first "8502" and before the first "?": "x:8502/a/b?y=1" gives
        // "/a/b". A URL without "8502" throws ArrayIndexOutOfBoundsException.
        return url.split("8502")[1].split("\\?")[0];
    }


    /**
     * 生成token
     *
     * @param secret
     * @param platform
     * @param cid
     * @param nonce
     * @param httpUri
     * @return
     */
    public static String generateToken(String secret, String platform, String cid, long nonce, String httpUri) {
        StringBuffer sb = new StringBuffer();
        // The five parts are concatenated in this order with no separators, with the nonce in
        // decimal. The SHA-1 hex of that string is then hashed with MD5, giving 32 hex characters;
        // changing the order or the hash chain changes every token.
        sb.append(secret).append(platform).append(cid).append(nonce).append(httpUri);
        return getMD5(getSha1(sb.toString()));
    }


    /**
     * 从asset 中获取数据，
     *
     * @param abParser
     * @param saveFileName
     * @return
     */
    public static AbType getLocalDataFromAssert(Parser<? extends AbType> abParser, String saveFileName) throws IOException, AbException, XmlPullParserException {
        // The whole asset is held in memory and parsed as UTF-8; parser and IO exceptions pass to
        // the caller.
        ByteArrayInputStream bais = new ByteArrayInputStream(getFileStreamFromAssert(saveFileName));
        XmlPullParser parser = AbstractParser.createXmlPullParser(bais);
        return abParser.parse(parser);
    }

    /**
     *
     * @param fileName
     * @return
     * @throws IOException
     */
    private static byte[] getFileStreamFromAssert(String fileName) throws IOException {
        // Assets come from AbCommonApplication.mContext here, unlike getStringFromAssert; an
        // IOException propagates, and the stream closes either way.
        AssetManager am = AbCommonApplication.mContext.getAssets();
        try (InputStream inputStream = am.open(fileName)) {
            int length = inputStream.available();
            byte[] buffer = new byte[length];
            inputStream.read(buffer);
            return buffer;
        }
    }


    /**
     * double - float - string
     *
     * @param cost
     */
    public static String converFoatToString(double cost, int count) {
        StringBuffer formatString = new StringBuffer();
        // Builds a pattern such as "%.2f" from count, so (3.14159, 2) gives "3.14"; the default
        // locale picks the decimal separator.
        formatString.append("%.")
                .append(count)
                .append("f");
        return String.format(formatString.toString(), cost);
    }


    /**
     * 通过 字符串经纬度 生产对应的 geopoint
     *
     * @param mLon
     * @param mLat
     * @return
     */
    public static GeoPoint createPoint(String mLon, String mLat) {
        GeoPoint geoPoint = null;
        try {
            // The first argument is longitude and the second latitude, stored as GeoPoint(lat,
            // lng) in E6 integers: "116.5" gives 116500000. Null or unparsable text is logged and
            // yields null.
            int lgt = (int) (Double.valueOf(mLon) * E6);
            int lat = (int) (Double.valueOf(mLat) * E6);
            geoPoint = new GeoPoint(lat, lgt);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("temp", "解析坐标出错");
        }
        return geoPoint;
    }
}
