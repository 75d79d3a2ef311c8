/*
 * Parcelable creator for LibaoMode. Reading goes through the LibaoMode parcel constructor, which
 * must read fields in the same order they were written.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltavio.cook.mode.LibaoMode;

/**
 * Parcelable.Creator of LibaoMode.
 */
public class LibaoModeCreator implements Parcelable.Creator<LibaoMode> {

	@Override
	public LibaoMode createFromParcel(Parcel source) {
		return new LibaoMode(source);
	}

	@Override
	public LibaoMode[] newArray(int size) {
		return new LibaoMode[size];
	}
}
