/*
 * Wraps a TicketModel with a flag saying whether its row is expanded, and parcels the two
 * together. The flag is written as one byte before the model, and the parcel constructor reads
 * them back in that order.
 */
package com.draronia.abcustombus.mytickets;

import android.os.Parcel;
import android.os.Parcelable;

public class TicketShowModel implements Parcelable {
    private boolean isExpand;
    private TicketModel model;
    
    public TicketShowModel(){}
    
    public TicketShowModel(Parcel source){
        isExpand = source.readByte() != 0;
        // Uses TicketModel's class loader so that the nested model's CREATOR can be found.
        model = (TicketModel) source.readParcelable(TicketModel.class.getClassLoader());
    }
    
    public static final Parcelable.Creator<TicketShowModel> CREATOR = new Parcelable.Creator<TicketShowModel>() {
        
        @Override
        public TicketShowModel[] newArray(int size) {
            return new TicketShowModel[size];
        }
        
        @Override
        public TicketShowModel createFromParcel(Parcel source) {
            return new TicketShowModel(source);
        }
    };
    
    public TicketModel getModel(){
        return model;
    }
    
    public void setModel(TicketModel model){
        this.model = model;
    }
    
    public boolean isExpand(){
        return isExpand;
    }
    
    public void setIsExpand(boolean isExpand){
        this.isExpand = isExpand;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isExpand ? 1 : 0));
        dest.writeParcelable(model, flags);
    }
    
    /**
     * Expects setModel to have been called first; reads the field directly.
     */
    public String getTicketNumber(){
        return model.ticketNumber;
    }
    
}
