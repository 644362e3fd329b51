/*
 * Deprecated enum that maps a skin icon to old and new relative paths and joins them onto a skin
 * base path.
 */
package at.sollaria.knowledgepulse.helpers;

@Deprecated
public enum SkinIconType {
    UNDEFINED("no. dont use");
    
    final static public int getSkinVersion() {
        return 175040328;
    }
    
    private String mRelPathOld;
    private String mRelPathNew;
    
    /**
     * The one-argument constructor, which UNDEFINED uses, sets only the old path.
     */
    SkinIconType (String oldPath, String newPath){
        mRelPathOld=oldPath;
        mRelPathNew=newPath;
    }
    
    SkinIconType (String allPathsOld) {
        mRelPathOld = allPathsOld;
    }
    
    public String getRelativePathForSkin(String skinPath) {
        // A trailing slash on the base is dropped before the relative path is appended, so
        // "skins/a/" and "skins/a" give the same result.
        if (skinPath.endsWith("/")) {
            return skinPath.substring(0,skinPath.length()-1) + mRelPathNew;
        } else {
            return skinPath + mRelPathNew;
        }
    }
    public String getRelativePath() {
        return mRelPathNew;
    }
    
    public String getOldRelativePathForSkin(String skinPath) {
        if (skinPath.endsWith("/")) {
            return skinPath.substring(0,skinPath.length()-1) + mRelPathOld;
        } else {
            return skinPath + mRelPathOld;
        }
    }

    public String getOldRelativePath() {
        return mRelPathOld;
    }
    
}
