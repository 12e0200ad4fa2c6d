package model;

/**
 * One entry of the theme list that SettingsStore keeps as Gson JSON: the theme's package, type
 * "0" (the built-in default) or "1" (an installed theme package), its name (label), the name of
 * its banner drawable and whether it is installed. Two entries are equal when their package
 * names are, so a probe carrying only the package name finds an entry with indexOf.
 */
public class BannerItem {

    private String packageName;
    private String type;
    private String name;
    private String banner;
    private boolean installed;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BannerItem)) {
            return false;
        }
        String otherPackage = ((BannerItem) other).packageName;
        return packageName == null ? otherPackage == null : packageName.equals(otherPackage);
    }

    @Override
    public int hashCode() {
        return packageName == null ? 0 : packageName.hashCode();
    }
}
