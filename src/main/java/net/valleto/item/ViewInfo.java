/*
 * Holds the display settings for one item and lets them cross process or Activity boundaries as an
 * Android Parcelable. The settings are an id, a layout resource, a promotion kind stored as an
 * enum ordinal, a background given as a resource or a URL, and three typeface strings. The copy
 * constructor goes through the main constructor, so the stored ordinal is turned back into an enum
 * constant and then into an ordinal again. Unparceling goes from CREATOR through the Parcel
 * constructor.
 */
package net.valleto.item;

import android.os.Parcel;
import android.os.Parcelable;

import net.valleto.factory.PromotionFactory;

public class ViewInfo implements Parcelable {
	public int id;
	public int layoutRes;
	/**
	 * Holds PromotionFactory.Promotion.ordinal(), so reordering that enum's constants changes what
	 * parceled values mean.
	 */
	public int promotionType;
	public int mBackgroundRes;
	public String mBackgroundUrl;
	public String mWeekTypeface;
	public String mDateTypeface;
	public String mTimeTypeface;
	
	public ViewInfo(int id,int layoutRes, PromotionFactory.Promotion type,int bgRes,String bgUrl,String weekTypeface,String dateTypeface,String timeTypeface) {
		this.id = id;
		this.layoutRes = layoutRes;
		// A null type throws NullPointerException here.
		this.promotionType = type.ordinal();
		this.mBackgroundRes = bgRes;
		this.mBackgroundUrl = bgUrl;
		this.mWeekTypeface = weekTypeface;
		this.mDateTypeface = dateTypeface;
		this.mTimeTypeface = timeTypeface;
	}
	public ViewInfo(ViewInfo copy) {
		this(copy.id, copy.layoutRes,
				PromotionFactory.Promotion.values()[copy.promotionType],
				copy.mBackgroundRes, copy.mBackgroundUrl,copy.mWeekTypeface,copy.mDateTypeface,copy.mTimeTypeface);
	}
	public ViewInfo(Parcel in){
		// Reads four ints and then four strings, in exactly the order writeToParcel writes them;
		// any mismatch shifts every later field.
		this.id = in.readInt();
		this.layoutRes = in.readInt();
		this.promotionType = in.readInt();
		this.mBackgroundRes = in.readInt();
		this.mBackgroundUrl = in.readString();
		this.mWeekTypeface = in.readString();
		this.mDateTypeface = in.readString();
		this.mTimeTypeface = in.readString();
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeInt(this.layoutRes);
		dest.writeInt(this.promotionType);
		dest.writeInt(this.mBackgroundRes);
		dest.writeString(this.mBackgroundUrl);
		dest.writeString(this.mWeekTypeface);
		dest.writeString(this.mDateTypeface);
		dest.writeString(this.mTimeTypeface);
	}
	public static final Parcelable.Creator<ViewInfo> CREATOR = new Parcelable.Creator<ViewInfo>(){  
        @Override  
        public ViewInfo createFromParcel(Parcel source) {  
            return new ViewInfo(source);  
        }  
  
        @Override  
        public ViewInfo[] newArray(int size) {  
            return new ViewInfo[size];  
        } 
	};
	
}
