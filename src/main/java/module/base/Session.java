/*
 * Process-wide singleton that carries shared values (two bitmaps, several URL strings, a category
 * name and ID, a count and an extension string) from the code that sets them to the code that
 * later reads them. The instance is created lazily on the first getInstance call, and later calls
 * return that same object, so a value set in one place is visible everywhere until it is
 * overwritten. Fields start as null or 0 until their setter runs.
 */
package module.base;

import android.graphics.Bitmap;

public class Session {


    /**
     * The only instance; null until getInstance first runs.
     */
    private static Session session;
    /**
     * Both bitmaps are stored by reference as passed in, so callers share the same Bitmap object.
     */
    private Bitmap bitmap;
    private Bitmap secbitmap;
    private String ImageUrl;
    private String shortImageUrl;
    private String StickerUrl;
    private String LongUrl;
    private String ShortUrl;
    private String Category;
    /**
     * int fields default to 0, so a read before the setter returns 0, not an error.
     */
    private int categoriesID;
    private int Count;
    private String Ext;

    /**
     * Private so that every caller goes through getInstance and shares one object.
     */
    private Session() {
    }


    /**
     * First call builds the instance; every later call returns it unchanged.
     */
    public static Session getInstance() {
        if (session == null) {
            session = new Session();
        }
        return session;
    }

    public int getCategoriesID() {
        return categoriesID;
    }

    public void setCategoriesID(int categoriesID) {
        this.categoriesID = categoriesID;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getsecBitmap() {
        return secbitmap;
    }

    /**
     * Replaces the second bitmap reference; the previous one is simply dropped from this object.
     */
    public void setsecBitmap(Bitmap secbitmap) {
        this.secbitmap = secbitmap;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getshortImageUrl() {
        return shortImageUrl;
    }

    public void setshortImageUrl(String imageUrl) {
        shortImageUrl = imageUrl;
    }

    public String getstickerImageUrl() {
        return StickerUrl;
    }

    public void setstickerImageUrl(String imageUrl) {
        StickerUrl = imageUrl;
    }

    public String getcategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getext() {
        return Ext;
    }

    public void setext(String ext) {
        Ext = ext;
    }

    public int getcount() {
        return Count;
    }

    /**
     * Overwrites the stored count; nothing here checks the range.
     */
    public void setcount(int count) {
        Count = count;
    }


    public String getshortUrl() {
        return ShortUrl;
    }

    public void setshortUrl(String shortUrl) {
        ShortUrl = shortUrl;
    }


    public String getlongUrl() {
        return LongUrl;
    }

    public void setlongUrl(String longUrl) {
        LongUrl = longUrl;
    }
}
