/*
 * Rebuilds a MessageMode through its Parcel constructor, and gives Android sized arrays when it
 * unparcels.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltavio.cook.mode.MessageMode;

/**
 * Parcelable.Creator of MessageMode.
 */
public class MessageModeCreator implements Parcelable.Creator<MessageMode> {

	@Override
	public MessageMode createFromParcel(Parcel source) {
		return new MessageMode(source);
	}

	@Override
	public MessageMode[] newArray(int size) {
		return new MessageMode[size];
	}
}
