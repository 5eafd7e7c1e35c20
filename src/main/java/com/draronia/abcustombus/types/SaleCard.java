/*
 * Holds one sale card's fields and moves them across Android Parcels. The Parcel constructor,
 * reached through CREATOR, reads the nine fields in exactly the order writeToParcel writes them,
 * and the getters and setters expose them afterwards. The class has no no-argument constructor, so
 * a card is only ever built from a Parcel.
 */
package com.draronia.abcustombus.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.util.ParcelUtils;

public class SaleCard implements Parcelable {

    private String id;
    private String name;
    private int price;
    private String period;
    private int maxCount;
    private int boughtCount;
    private String strategyid;
    private String strategy;
    private String priceText;

    /**
     * Each field must be read with the same kind of call that wrote it: id, strategyid and
     * priceText go through ParcelUtils, while the others use Parcel.readString or readInt
     * directly. Swapping one pairing, or the order, shifts every field after it onto another
     * field's data.
     */
    public SaleCard(Parcel source) {
        id = ParcelUtils.readStringFromParcel(source);
        name = source.readString();
        price = source.readInt();
        period = source.readString();
        maxCount = source.readInt();
        boughtCount = source.readInt();
        strategyid = ParcelUtils.readStringFromParcel(source);
        strategy = source.readString();
        priceText = ParcelUtils.readStringFromParcel(source);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeStringToParcel(dest, id);
        dest.writeString(name);
        dest.writeInt(price);
        dest.writeString(period);
        dest.writeInt(maxCount);
        dest.writeInt(boughtCount);
        ParcelUtils.writeStringToParcel(dest, strategyid);
        dest.writeString(strategy);
        ParcelUtils.writeStringToParcel(dest, priceText);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getBoughtCount() {
        return boughtCount;
    }

    public void setBoughtCount(int boughtCount) {
        this.boughtCount = boughtCount;
    }

    /**
     * strategyid and priceText have no setter here, so they hold whatever the Parcel supplied.
     */
    public String getStrategyid() {
        return strategyid;
    }

    public String getStrategy() {
        return strategy;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SaleCard> CREATOR = new Parcelable.Creator<SaleCard>() {
        @Override
        public SaleCard createFromParcel(Parcel source) {
            return new SaleCard(source);
        }

        @Override
        public SaleCard[] newArray(int size) {
            return new SaleCard[size];
        }
    };

    /**
     * Returns priceText, the text carried alongside the int price field; it is not computed from
     * price.
     */
    public String getPriceDesc() {
        return priceText;
    }
}
