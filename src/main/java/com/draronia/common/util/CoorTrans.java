package com.draronia.common.util;

/**
 * 坐标转换：把 "x,y" 两段解成 {经度, 纬度}（度）。
 * How the AB (爱帮) coordinate form is encoded is not in this code, so the two parts are read as
 * plain degrees. Only Utils.convertAB2Baidu and converAB2GCJ use it, and nothing calls those.
 */
public class CoorTrans {

	public double[] decode(String[] xy) {
		return new double[] { Double.parseDouble(xy[0]), Double.parseDouble(xy[1]) };
	}
}
