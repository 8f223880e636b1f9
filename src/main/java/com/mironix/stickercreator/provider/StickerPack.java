package com.mironix.stickercreator.provider;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Instances cross process and component boundaries as Parcelables; the write and read order below
 * must stay in step field for field.
 */
public class StickerPack implements Parcelable {

    public String identifier;
    public String title;
    public String publisher;
    public String trayImage;
    public String version;
    public String downloadUrl;
    public boolean enabled;
    public String facebookUrl;
    public String twitterUrl;
    public String instagramUrl;
    private List<Sticker> stickers;
    private long totalSize;
    public boolean animated;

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
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side without the other shifts every later value.
     */
    protected StickerPack(Parcel in) {
        identifier = in.readString();
        title = in.readString();
        publisher = in.readString();
        trayImage = in.readString();
        licenseAgreementUri = in.readString();
        privacyPolicyUri = in.readString();
        appStoreUri = in.readString();
        websiteUri = in.readString();
        version = in.readString();
        // Pairs with writeTypedList in writeToParcel; a null list written there reads back as null
        // here.
        stickers = in.createTypedArrayList(Sticker.CREATOR);
        totalSize = in.readLong();
        downloadUrl = in.readString();
        // Booleans travel as one byte each, any non-zero value reading as true.
        enabled = in.readByte() !=0;
        animated = in.readByte() !=0;
        facebookUrl = in.readString();
        twitterUrl = in.readString();
        instagramUrl = in.readString();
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
     * The social URLs start as empty strings rather than null; version, downloadUrl and stickers
     * stay null until their setters run.
     */
    public StickerPack(String identifier, String name, String publisher, String trayImage, String licenseAgreementUri, String privacyPolicyUri, String appStoreUri, String websiteUri) {
        this.identifier = identifier;
        this.title = name;
        this.publisher = publisher;
        this.trayImage = trayImage;
        this.licenseAgreementUri = licenseAgreementUri;
        this.privacyPolicyUri = privacyPolicyUri;
        this.appStoreUri = appStoreUri;
        this.websiteUri = websiteUri;
        this.instagramUrl = "";
        this.twitterUrl = "";
        this.facebookUrl = "";
    }


    /**
     * Recomputes totalSize from scratch on every call, e.g. sizes 100 and 250 give 350; a null
     * list throws before anything is summed.
     */
    public void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
        this.totalSize = 0;
        for (Sticker sticker : stickers) {
            totalSize += sticker.size;
        }
    }

    public final String licenseAgreementUri;

    public final String privacyPolicyUri;

    public final String appStoreUri;

    public final String websiteUri;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(title);
        dest.writeString(publisher);
        dest.writeString(trayImage);
        dest.writeString(licenseAgreementUri);
        dest.writeString(privacyPolicyUri);
        dest.writeString(appStoreUri);
        dest.writeString(websiteUri);
        dest.writeString(version);
        dest.writeTypedList(stickers);
        dest.writeLong(totalSize);
        dest.writeString(downloadUrl);
        dest.writeByte((byte) (enabled ? 1:0));
        dest.writeByte((byte) (animated ? 1:0));
        dest.writeString(facebookUrl);
        dest.writeString(twitterUrl);
        dest.writeString(instagramUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Two packs are equal when their identifiers match ignoring case; a null identifier on this
     * side throws.
     */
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

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setVersion(String version) {
        this.version = version;
    }


    public void setFacebookUrl(String facebookUrl) {
        this.facebookUrl = facebookUrl;
    }

    public void setTwitterUrl(String twitterUrl) {
        this.twitterUrl = twitterUrl;
    }

    public void setInstagramUrl(String instagramUrl) {
        this.instagramUrl = instagramUrl;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }
}
