package com.draronia.abcustombus.buyingticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.draronia.abcustombus.R;
import com.draronia.abcustombus.Server;
import com.draronia.abcustombus.mytickets.TicketModel;
import com.draronia.abcustombus.mytickets.Tickets;
import com.draronia.abcustombus.types.GeoPoint;
import com.draronia.abcustombus.types.RealTimeDataResult;
import com.draronia.common.util.Utils;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** J14 where my bus is: the line on the map (Baidu map stand-in) and the bus polled every 8 s. */
@RunWith(RobolectricTestRunner.class)
public class WhereBusActivityTest {

    @Before
    public void setUp() throws Exception {
        Server.reset();
        Server.login(Tickets.PHONE);
    }

    private static WhereBusActivity whereBus(TicketModel ticket) {
        return Robolectric.buildActivity(WhereBusActivity.class,
                Tickets.intent(WhereBusActivity.class, ticket)).setup().get();
    }

    private static BaiduMap map(WhereBusActivity where) {
        return ((MapView) where.findViewById(R.id.mapView)).getMap();
    }

    private static List<Marker> markers(BaiduMap map, int icon) {
        List<Marker> l = new ArrayList<>();
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Marker && ((Marker) o).getIcon().getResourceId() == icon) {
                l.add((Marker) o);
            }
        }
        return l;
    }

    private static Polyline path(BaiduMap map) {
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Polyline) {
                return (Polyline) o;
            }
        }
        return null;
    }

    /** Whether the marker stands at this "lng,lat" (GCJ-02) once converted as the app converts it. */
    private static boolean at(Marker marker, String lnglat) {
        String[] p = lnglat.split(",");
        GeoPoint baidu = Utils.convertToBaiduGeoPoint(Utils.createPoint(p[0], p[1]));
        return marker.getPosition().latitude == baidu.getLatitude()
                && marker.getPosition().longitude == baidu.getLongitude();
    }

    private static String busLocation(TicketModel ticket) {
        String json = Server.get(Server.JSON_HOST + "/bashi/line/v1.0.4/bus_location?lineid=" + ticket.lineId
                + "&tripid=" + ticket.tripid + "&busid=" + ticket.busId);
        return new Gson().fromJson(json, RealTimeDataResult.class).location;
    }

    @Test
    public void mapGetsTheLinesStationsAndPathThenTheBusMarkerEvery8Seconds() throws Exception {
        TicketModel ticket = Tickets.get(Tickets.UNUSED_TODAY); // 回龙观 → 中关村, its bus runs today
        String before = busLocation(ticket);
        BaiduMap map = map(whereBus(ticket));
        int busIcon = R.drawable.ic_real_data_bus;
        Server.idleUntil(() -> markers(map, busIcon).size() == 1);
        String after = busLocation(ticket);

        // the path: the stand-in's four stations with a midpoint between each pair
        List<LatLng> points = path(map).getPoints();
        assertEquals(7, points.size());
        assertEquals(points.get(0).latitude,
                markers(map, R.drawable.ic_line_start_point).get(0).getPosition().latitude, 0);
        assertEquals(points.get(6).latitude,
                markers(map, R.drawable.ic_line_end_point).get(0).getPosition().latitude, 0);
        // the stations, the ticket's own two marked as boarding and alighting
        Marker up = markers(map, R.drawable.ic_ticket_up).get(0);
        Marker down = markers(map, R.drawable.ic_ticket_down).get(0);
        assertTrue(at(up, "116.336900,40.071200"));
        assertTrue(at(down, "116.322400,39.984000"));
        // zoomed to them: the line runs from its northernmost stop down to its southernmost
        LatLngBounds span = map.getMapStatusUpdate().getBounds();
        assertEquals(up.getPosition().latitude, span.northeast.latitude, 0);
        assertEquals(down.getPosition().latitude, span.southwest.latitude, 0);
        assertEquals(1, markers(map, R.drawable.ic_line_station_up).size());
        assertEquals(1, markers(map, R.drawable.ic_line_station_down).size());
        // the bus where the stand-in says it is
        Marker bus = markers(map, busIcon).get(0);
        assertTrue(at(bus, before) || at(bus, after));

        // 8 s later the position is asked again and the marker replaced
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        Server.idleUntil(() -> !map.getOverlays().contains(bus));
        assertEquals(1, markers(map, busIcon).size());
    }

    @Test
    public void aBusNotRunningTodayGetsNoMarkerOnRefresh() throws Exception {
        TicketModel ticket = Tickets.get("8800000002"); // used three days ago
        WhereBusActivity where = whereBus(ticket);
        BaiduMap map = map(where);
        Server.idleUntil(() -> path(map) != null);
        // the action bar's refresh asks with a progress dialog
        ((ViewGroup) where.findViewById(R.id.actionbar_buttons)).getChildAt(0).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        Server.idleUntil(() -> !progress.isShowing());
        assertEquals(0, markers(map, R.drawable.ic_real_data_bus).size());
        // path, start and end, four stations
        assertEquals(7, map.getOverlays().size());
    }
}
