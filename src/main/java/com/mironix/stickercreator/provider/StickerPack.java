/*
 * Holds one sticker pack's metadata, flags and sticker list, and moves it between components as a
 * Parcelable. The Parcel constructor reads fields in exactly the order writeToParcel writes them,
 * so any field that is added or moved must change in both places. Equality and hashing depend only
 * on the identifier, compared without regard to case. setStickers keeps totalSize equal to the sum
 * of the stickers' sizes.
 */
package com.mironix.stickercreator.provider;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class StickerPack implements Parcelable {

    public String identifier;
    public String title;
    public String publisher;
    public String trayImage;
    public String iosAppStoreLink;
    public String androidPlayStoreLink;
    public boolean enabled;
    public String premium;
    public String featured;
    public String recent;
    private List<Sticker> stickers;
    /**
     * Sum of the stickers' size values; only setStickers recomputes it, and otherwise it is
     * carried through the parcel as written.
     */
    private long totalSize;
    public boolean local;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }

    /**
     * Hashes on the lower-cased identifier alone so it agrees with equals, which compares only
     * identifier, ignoring case.
     */
    @Override
    public int hashCode() {
        return Objects.hash(identifier == null ? null : identifier.toLowerCase(Locale.ROOT));
    }

    /**
     * Reads back what writeToParcel wrote, field for field; a mismatch in order or type would
     * shift every later value.
     */
    protected StickerPack(Parcel in) {
        identifier = in.readString();
        title = in.readString();
        publisher = in.readString();
        trayImage = in.readString();
        publisherEmail = in.readString();
        publisherWebsite = in.readString();
        privacyPolicyWebsite = in.readString();
        licenseAgreementWebsite = in.readString();
        iosAppStoreLink = in.readString();
        stickers = in.createTypedArrayList(Sticker.CREATOR);
        totalSize = in.readLong();
        androidPlayStoreLink = in.readString();
        // Each boolean travels as one byte, and any nonzero byte reads as true.
        enabled = in.readByte() !=0;
        local = in.readByte() !=0;
        premium = in.readString();
        featured = in.readString();
        recent = in.readString();
    }

    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            return new StickerPack(in);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };

    /**
     * The premium, featured and recent flags start as empty strings rather than null; the store
     * links and stickers stay null until their setters run.
     */
    public StickerPack(String identifier, String name, String publisher, String trayImage, String publisherEmail, String publisherWebsite, String privacyPolicyWebsite, String licenseAgreementWebsite) {
        this.identifier = identifier;
        this.title = name;
        this.publisher = publisher;
        this.trayImage = trayImage;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
        this.recent = "";
        this.featured = "";
        this.premium = "";
    }


    /**
     * Replaces the list and sums the sizes from zero, so stickers of sizes 100 and 250 give a
     * totalSize of 350; the list must not be null, since the loop walks it.
     */
    public void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
        this.totalSize = 0;
        for (Sticker sticker : stickers) {
            totalSize += sticker.size;
        }
    }

    /**
     * These four final fields are assigned only by the two constructors, wherever they sit in the
     * file.
     */
    public final String publisherEmail;

    public final String publisherWebsite;

    public final String privacyPolicyWebsite;

    public final String licenseAgreementWebsite;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(title);
        dest.writeString(publisher);
        dest.writeString(trayImage);
        dest.writeString(publisherEmail);
        dest.writeString(publisherWebsite);
        dest.writeString(privacyPolicyWebsite);
        dest.writeString(licenseAgreementWebsite);
        dest.writeString(iosAppStoreLink);
        // Written as a typed list so the Parcel constructor can rebuild it with Sticker.CREATOR.
        dest.writeTypedList(stickers);
        dest.writeLong(totalSize);
        dest.writeString(androidPlayStoreLink);
        dest.writeByte((byte) (enabled ? 1:0));
        dest.writeByte((byte) (local ? 1:0));
        dest.writeString(premium);
        dest.writeString(featured);
        dest.writeString(recent);
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the flattened fields is a file descriptor.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StickerPack obj = (StickerPack) o;
        if (this.identifier.equalsIgnoreCase(obj.identifier)) {
            return true;
        }
        return false;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public void setAndroidPlayStoreLink(String androidPlayStoreLink) {
        this.androidPlayStoreLink = androidPlayStoreLink;
    }

    public void setIosAppStoreLink(String iosAppStoreLink) {
        this.iosAppStoreLink = iosAppStoreLink;
    }


    public void setPremium(String premium) {
        this.premium = premium;
    }

    public void setFeatured(String featured) {
        this.featured = featured;
    }

    public void setRecent(String recent) {
        this.recent = recent;
    }

    /**
     * Returns the held list itself; changes made through it do not update totalSize.
     */
    public List<Sticker> getStickers() {
        return stickers;
    }
}
