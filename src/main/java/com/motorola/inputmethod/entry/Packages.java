/*
 * Loads a four-level tree of input method packages from the packages XML resource. Mime entries
 * carry an installed flag and hold Services tagged with a device, which hold Layouts, which hold
 * Modes with a language and region. Each constructor links itself to its parent and, when the
 * owning Mime is installed, also appends itself to the matching flat list on the root: mServices,
 * mLayouts or mModes. The queries walk these flat lists and then the children of a matching
 * layout. One lazily created instance is shared through getInstance. updatePackageInstallInfo
 * rechecks each Mime with the package manager and rebuilds the flat lists from the tree, so the
 * queries reflect installs and removals only after it runs.
 */
package com.motorola.inputmethod.entry;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class Packages {
    static final String TAG = "Packages";

    public static class Mime {
        public String name = null;
        public String vendor = null;
        public boolean installed = false;
        public Packages parent = null;
        public Vector<Service> mChildren = new Vector<Service>();

        /**
         * The XML "installed" attribute is a gate. Only entries marked true join the root's
         * children and are checked against the package manager, with the name used as the package
         * name. Entries marked false never join the tree, so updatePackageInstallInfo never
         * revisits them. Installed names are also recorded in mMimes.
         */
        public Mime(Resources res, Packages parent, XmlResourceParser parser) {
            this.parent = parent;
            this.name = parser.getAttributeValue(null, "name");
            this.vendor = parser.getAttributeValue(null, "vendor");
            this.installed = parser.getAttributeBooleanValue(null, "installed",
                    false);
            if (this.parent != null && this.installed) {
                this.parent.mChildren.add(this);
                this.installed = this.parent.isPackageInstalled(this.name);
                if (this.installed) {
                    this.parent.mMimes.add(this.name);
                }
            }
        }
    }

    public static class Service {
        public String name = null;
        public String device = null;
        public Mime parent = null;
        public Vector<Layout> mChildren = new Vector<Layout>();

        /**
         * A Service is added to the root's mServices only if its Mime passed the package check. A
         * Service tag that comes before any Mime gets a null parent and joins nothing.
         */
        public Service(Resources res, Mime parent, XmlResourceParser parser) {
            this.parent = parent;
            this.name = parser.getAttributeValue(null, "name");
            this.device = parser.getAttributeValue(null, "device");
            if (this.parent != null) {
                this.parent.mChildren.add(this);
                if (this.parent.parent != null && this.parent.installed) {
                    this.parent.parent.mServices.add(this);
                }
            }
        }
    }

    public static class Layout {
        public String name = null;
        public Service parent = null;
        public Vector<Mode> mChildren = new Vector<Mode>();

        /**
         * Reaches two levels up to the root. The layout is listed in mLayouts only when its Mime
         * is installed.
         */
        public Layout(Resources res, Service parent, XmlResourceParser parser) {
            this.parent = parent;
            this.name = parser.getAttributeValue(null, "name");

            if (this.parent != null) {
                this.parent.mChildren.add(this);
                if (this.parent.parent != null
                        && this.parent.parent.parent != null
                        && this.parent.parent.installed) {
                    this.parent.parent.parent.mLayouts.add(this);
                }
            }
        }
    }

    public static class Mode {
        public String name = null;
        public String lang = null;
        public String region = null;
        public Layout parent = null;

        /**
         * Reaches three levels up to the root. The mode is listed in mModes only when the owning
         * Mime is installed.
         */
        public Mode(Resources res, Layout parent, XmlResourceParser parser) {
            this.parent = parent;
            this.name = parser.getAttributeValue(null, "name");
            this.lang = parser.getAttributeValue(null, "language");
            this.region = parser.getAttributeValue(null, "region");

            if (this.parent != null) {
                this.parent.mChildren.add(this);
                if (this.parent.parent != null
                        && this.parent.parent.parent != null
                        && this.parent.parent.parent.parent != null
                        && this.parent.parent.parent.installed) {
                    this.parent.parent.parent.parent.mModes.add(this);
                }
            }
        }
    }

    /**
     * Read from the "hybridsoftkeyboard" attribute of the Packages tag, and false when that
     * attribute is absent.
     */
    boolean mHybridSoftkeyboard = false;

    /**
     * Mimes marked installed in the XML, whether or not the package check passed.
     * updatePackageInstallInfo rebuilds the flat lists from this tree.
     */
    public Vector<Mime> mChildren = new Vector<Mime>();

    public Vector<Service> mServices = new Vector<Service>();
    public Vector<Layout> mLayouts = new Vector<Layout>();
    public Vector<Mode> mModes = new Vector<Mode>();

    /**
     * Names of Mimes that passed the package check at parse time. Only removePackage reads it.
     */
    private Vector<String> mMimes = new Vector<String>();

    private static Packages mInstance = null;

    Context mContext = null;

    public static Packages getInstance(Context context) {
        // The first caller's context is kept for the life of the instance, and contexts passed on
        // later calls are ignored.
        if (mInstance == null) {
            mInstance = new Packages(context, R.xml.packages);
        }

        return mInstance;
    }

    private Packages(Context context, int ResID) {
        mContext = context;
        loadPackages(context, context.getResources().getXml(ResID));
    }

    private void loadPackages(Context context, XmlResourceParser parser) {
        Resources res = context.getResources();
        try {
            // These hold the most recently started element of each level. Nesting follows document
            // order rather than end tags, so a Service after a second Mime attaches to that second
            // Mime.
            Mime mime = null;
            Service service = null;
            Layout layout = null;
            while (true) {
                int token = parser.next();
                if (token == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                if (token == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("Packages".equals(tag)) {
                        this.mHybridSoftkeyboard = parser
                                .getAttributeBooleanValue(null,
                                        "hybridsoftkeyboard", false);
                    } else if ("Mime".equals(tag)) {
                        mime = new Mime(res, this, parser);
                    } else if ("Service".equals(tag)) {
                        service = new Service(res, mime, parser);
                    } else if ("Layout".equals(tag)) {
                        layout = new Layout(res, service, parser);
                    } else if ("Mode".equals(tag)) {
                        new Mode(res, layout, parser);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception stops parsing, and everything built up to that point is kept.
            Log.e(TAG, "Parse error:" + e);
            e.printStackTrace();
        } finally {
            // The parser is closed whether parsing finished or failed.
            parser.close();
        }

    }

    private void removePackage(String package_name) {
        // A null or empty name does nothing.
        if (package_name == null || package_name.equals("")) {
            return;
        }
        // Each loop runs from the end of its vector, so removing an element does not shift the
        // indices still to be visited.
        for (int i = mMimes.size() - 1; i >= 0; i--) {
            String mime = mMimes.elementAt(i);
            if (mime != null && mime.contains(package_name)) {
                mMimes.remove(i);
            }
        }
        for (int i = mChildren.size() - 1; i >= 0; i--) {
            Mime mime = mChildren.elementAt(i);
            if (mime != null && mime.name != null
                    && mime.name.contains(package_name)) {
                mChildren.remove(i);
            }
        }
        for (int i = mServices.size() - 1; i >= 0; i--) {
            Service service = mServices.elementAt(i);
            if (service == null || service.name == null
                    || service.parent.name == null) {
                continue;
            }
            // Service and Mime names match when they contain the given text. The layout children
            // pruned below need an exact name match.
            if (service.name.contains(package_name)
                    || service.parent.name.contains(package_name)) {
                mServices.remove(i);
            }
            for (int j = service.mChildren.size() - 1; j >= 0; j--) {
                Packages.Layout lyt = service.mChildren.elementAt(j);
                if (lyt != null && lyt.name != null
                        && lyt.name.equals(package_name)) {
                    service.mChildren.remove(j);
                }
            }

        }
        for (int i = mLayouts.size() - 1; i >= 0; i--) {
            Layout layout = mLayouts.elementAt(i);
            if (layout == null || layout.name == null
                    || layout.parent.name == null
                    || layout.parent.parent.name == null) {
                continue;
            }
            // A layout's own name must match exactly, while its service and Mime names match by
            // containment. Entries with any null name on the path are skipped.
            if (layout.name.equals(package_name)
                    || layout.parent.name.contains(package_name)
                    || layout.parent.parent.name.contains(package_name)) {
                mLayouts.remove(i);
            }
            for (int j = layout.mChildren.size() - 1; j >= 0; j--) {
                Packages.Mode md = layout.mChildren.elementAt(j);
                if (md != null && md.name != null
                        && md.name.equals(package_name)) {
                    layout.mChildren.remove(j);
                }
            }

        }
        for (int i = mModes.size() - 1; i >= 0; i--) {
            Mode mode = mModes.elementAt(i);
            if (mode == null || mode.name == null
                    || mode.parent.name == null
                    || mode.parent.parent.name == null
                    || mode.parent.parent.parent.name == null) {
                continue;
            }
            // Mode and layout names use exact matches, while service and Mime names match by
            // containment.
            if (mode.name.equals(package_name)
                    || mode.parent.name.contains(package_name)
                    || mode.parent.parent.name.contains(package_name)
                    || mode.parent.parent.parent.name.contains(package_name)) {
                mModes.remove(i);
            }
        }
    }

    public Mode getMode(String layoutName, String modeName) {
        Mode ret = null;
        if (layoutName == null || modeName == null) {
            return ret;
        }
        // Returns the first mode whose name matches inside the first layouts in mLayouts with that
        // name. Only layouts of installed Mimes are searched.
        for (int i = 0; i < mLayouts.size(); i++) {
            Layout layout = mLayouts.elementAt(i);
            if (layout == null || !layoutName.equals(layout.name)) {
                continue;
            }

            for (int l = 0; l < layout.mChildren.size(); l++) {
                Mode mode = layout.mChildren.elementAt(l);
                if (mode != null && modeName.equals(mode.name)) {
                    return mode;
                }
            }
        }
        return ret;
    }

    public String getChineseMode() {
        String ret = null;
        // The selected index comes from IMESetupEntity and points into the deduplicated Chinese
        // mode list.
        int cModeIndex = IMESetupEntity.getSelectedIMIdx();
        List<String> modeList = getChineseModeList(null);
        if (modeList == null) {
            Log.e(TAG, "Doesn't exist any Chinese input modes.");
        } else {
            // An out-of-range index falls back to 0. For example, with the list [pinyin, stroke]
            // and index 5, the result is pinyin. An empty list gives null.
            if (cModeIndex < 0 || cModeIndex >= modeList.size()) {
                Log.w(TAG, "Invalid Chinese input mode index, use the first one.");
                cModeIndex = 0;
            }
            if (modeList != null && modeList.size() > cModeIndex) {
                ret = modeList.get(cModeIndex);
            }
        }
        return ret;
    }

    public CharSequence[] getChineseModeNameList(String layoutName) {
        CharSequence[] ret = null;
        if (mContext == null) {
            return ret;
        }
        List<String> modeList = getChineseModeList(layoutName);
        if (modeList == null || modeList.size() == 0) {
            return ret;
        }
        // The result array lines up with getChineseModeList. A mode name that is not one of the
        // four known ones leaves a null slot at its index.
        ret = new CharSequence[modeList.size()];
        if (ret == null) {
            return ret;
        }
        Resources res = mContext.getResources();
        if (res == null) {
            ret = null;
            return ret;
        }
        for (int i = 0; i < modeList.size(); i++) {
            String mode = modeList.get(i);
            if ("pinyin".equals(mode)) {
                ret[i] = res.getString(R.string.chinese_mode_pinyin);
            } else if ("zhuyin".equals(mode)) {
                ret[i] = res.getString(R.string.chinese_mode_zhuyin);
            } else if ("cantonesejie".equals(mode)) {
                ret[i] = res.getString(R.string.chinese_mode_cantonesejie);
            } else if ("stroke".equals(mode)) {
                ret[i] = res.getString(R.string.chinese_mode_stroke);
            }
        }
        return ret;
    }

    public List<String> getChineseModeList(String layoutName) {
        // Collects the distinct names of "zh" modes in first-seen order. For example, two layouts
        // that both have pinyin yield one pinyin entry. When a layout name is given, only layouts
        // with that name count. The result is never null, though it may be empty.
        List<String> ret = new ArrayList<String>();
        for (int i = 0; i < mLayouts.size(); i++) {
            Layout layout = mLayouts.elementAt(i);
            if (layout == null
                    || (layoutName != null && !layoutName.equals(layout.name))
                    || !layout.parent.parent.installed) {
                continue;
            }
            for (int l = 0; l < layout.mChildren.size(); l++) {
                Mode mode = layout.mChildren.elementAt(l);
                if (mode != null && "zh".equals(mode.lang)) {
                    boolean newMode = true;
                    for (int k = 0; k < ret.size(); k++) {
                        String cMode = ret.get(k);
                        if (cMode != null && cMode.equals(mode.name)) {
                            newMode = false;
                            break;
                        }
                    }
                    if (newMode) {
                        ret.add(mode.name);
                    }
                }
            }
        }

        return ret;
    }

    public Mode getMode(String layoutName, String langName, String modeName) {
        Mode ret = null;
        if (layoutName == null || langName == null || modeName == null) {
            return ret;
        }

        // For "zh", the requested mode name is replaced by the selected Chinese mode. If there is
        // none, the lookup returns null.
        if ("zh".equals(langName)) {
            String cMode = getChineseMode();
            if (cMode != null) {
                modeName = cMode;
            } else {
                return ret;
            }
        }

        for (int i = 0; i < this.mLayouts.size(); i++) {
            Layout layout = this.mLayouts.elementAt(i);
            if (layout == null || !layoutName.equals(layout.name)) {
                continue;
            }
            // A touchpad layout returns its first mode, whatever the language and mode name.
            if (this.isTouchPadLayout(layoutName)) {
                if (layout.mChildren.size() > 0) {
                    return layout.mChildren.elementAt(0);
                }
            } else if (this.isKeyboardLayout(layoutName)) {
                // If the name belongs to a mode that has a language, both language and name must
                // match. Otherwise the name alone is matched.
                if (isLanguageMode(modeName)) {
                    for (int l = 0; l < layout.mChildren.size(); l++) {
                        Mode mode = layout.mChildren.elementAt(l);
                        if (mode != null && mode.lang != null
                                && langName.equals(mode.lang)
                                && (modeName == null || modeName.equals(mode.name))) {
                            return mode;
                        }
                    }
                } else {
                    for (int l = 0; l < layout.mChildren.size(); l++) {
                        Mode mode = layout.mChildren.elementAt(l);
                        if (mode != null && mode.name != null
                                && modeName.equals(mode.name)) {
                            return mode;
                        }
                    }
                }
            }
        }
        return ret;
    }

    public Mode getDefaultMode(String layoutName, String langName,
            String modeName, String defaultIMEname) {
        Mode ret = null;
        if (layoutName == null || langName == null || modeName == null) {
            return ret;
        }

        if ("zh".equals(langName)) {
            String cMode = getChineseMode();
            if (cMode != null) {
                modeName = cMode;
            } else {
                return ret;
            }
        }

        for (int i = 0; i < this.mLayouts.size(); i++) {
            Layout layout = this.mLayouts.elementAt(i);
            if (layout == null || !layoutName.equals(layout.name)) {
                continue;
            }
            // Only keyboard layouts whose mode name is a language mode are searched, so a touchpad
            // layout gives null.
            if (this.isKeyboardLayout(layoutName) && isLanguageMode(modeName)) {
                for (int l = 0; l < layout.mChildren.size(); l++) {
                    Mode mode = layout.mChildren.elementAt(l);
                    // The name comparison uses defaultIMEname. modeName only decides whether this
                    // branch runs.
                    if (mode != null && mode.lang != null
                            && langName.equals(mode.lang)
                            && (modeName == null || defaultIMEname
                                    .equals(mode.name))) {
                        return mode;
                    }
                }
            }
        }
        return ret;
    }

    /* if the package is installed */
    public boolean isPackageInstalled(String package_name) {
        // The result is true only when the package manager finds the package. No context, no
        // manager, or an unknown name all give false.
        int rst = -1;
        if (mContext == null) {
            return (rst > 0);
        }
        PackageManager pkgMgr = mContext.getPackageManager();
        if (pkgMgr == null) {
            return (rst > 0);
        }
        try {
            pkgMgr.getPackageInfo(package_name,
                    PackageManager.GET_SERVICES);

            rst = 1;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return (rst > 0);
    }

    /* update the installation information */
    public void updatePackageInstallInfo() {
        // Only Mimes in mChildren are rechecked, which means only those marked installed in the
        // XML.
        for (int i = this.mChildren.size() - 1; i >= 0; i--) {
            Mime mime = this.mChildren.elementAt(i);
            if (mime != null) {
                mime.installed = isPackageInstalled(mime.name);
            }
        }
        // The order matters: services come from installed Mimes, layouts from those services, and
        // modes from those layouts. Each level reads the list rebuilt just before it.
        this.mServices.clear();
        for (int i = 0; i < this.mChildren.size(); i++) {
            Mime mime = this.mChildren.elementAt(i);
            if (mime == null || !mime.installed) {
                continue;
            }
            for (int j = 0; j < mime.mChildren.size(); j++) {
                Service service = mime.mChildren.elementAt(j);
                if (service != null) {
                    this.mServices.add(service);
                }
            }
        }
        this.mLayouts.clear();
        for (int i = 0; i < this.mServices.size(); i++) {
            Service service = this.mServices.elementAt(i);
            if (service == null) {
                continue;
            }
            for (int j = 0; j < service.mChildren.size(); j++) {
                Layout layout = service.mChildren.elementAt(j);
                if (layout != null) {
                    this.mLayouts.add(layout);
                }
            }
        }
        this.mModes.clear();
        for (int i = 0; i < this.mLayouts.size(); i++) {
            Layout layout = this.mLayouts.elementAt(i);
            if (layout == null) {
                continue;
            }
            for (int j = 0; j < layout.mChildren.size(); j++) {
                Mode mode = layout.mChildren.elementAt(j);
                if (layout != null) {
                    this.mModes.add(mode);
                }
            }
        }
    }

    public boolean isTouchPadLayout(String layoutName) {
        boolean ret = false;
        if (layoutName == null) {
            return ret;
        }
        // The first layout in mLayouts with this name decides, by whether its service's device is
        // "touchpad". An unknown name gives false.
        for (int i = 0; i < this.mLayouts.size(); i++) {
            Layout layout = this.mLayouts.elementAt(i);
            if (layout == null || !layoutName.equals(layout.name)) {
                continue;
            }
            if (layout.parent.device.equals("touchpad")) {
                ret = true;
            }
            break;
        }
        return ret;
    }

    public boolean isKeyboardLayout(String layoutName) {
        boolean ret = false;
        if (layoutName == null) {
            return ret;
        }
        // A name that is not in mLayouts is not a touchpad, so this returns true for it.
        return !isTouchPadLayout(layoutName);
    }

    public boolean isLanguageMode(String modeName) {
        boolean ret = false;
        if (modeName == null) {
            return ret;
        }

        // The first mode in mModes with this name decides. It counts as a language mode when its
        // language is set.
        for (int i = 0; i < this.mModes.size(); i++) {
            Mode mode = this.mModes.elementAt(i);
            if (mode == null || !modeName.equals(mode.name)) {
                continue;
            }
            if (mode.lang != null) {
                ret = true;
            }
            break;
        }
        return ret;
    }

    public boolean isHybridSoftKeyboardConfigured() {
        return this.mHybridSoftkeyboard;
    }

    public boolean isFullScreenHandWritingConfigured() {
        boolean ret = false;
        Vector<Layout> layouts = this.mLayouts;
        if (layouts != null) {
            for (int i = 0; i < layouts.size(); i++) {
                Layout layout = layouts.elementAt(i);
                // layout.parent.parent is the Mime, so the layout counts only while its package is
                // still recorded as installed.
                if (layout != null && layout.parent.parent.installed && "fullscreenhandwriting".equals(layout.name)) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    public boolean isStandardHandWritingConfigured() {
        boolean ret = false;
        Vector<Layout> layouts = this.mLayouts;
        if (layouts != null) {
            for (int i = 0; i < layouts.size(); i++) {
                Layout layout = layouts.elementAt(i);
                if (layout != null && layout.parent.parent.installed && "standardhandwriting".equals(layout.name)) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    public boolean isQwertyConfigured() {
        boolean ret = false;
        Vector<Layout> layouts = this.mLayouts;
        if (layouts != null) {
            for (int i = 0; i < layouts.size(); i++) {
                Layout layout = layouts.elementAt(i);
                if (layout != null && layout.parent.parent.installed && "qwerty".equals(layout.name)) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    public boolean isBellpadConfigured() {
        boolean ret = false;
        Vector<Layout> layouts = this.mLayouts;
        if (layouts != null) {
            for (int i = 0; i < layouts.size(); i++) {
                Layout layout = layouts.elementAt(i);
                if (layout != null && layout.parent.parent.installed && "bellpad".equals(layout.name)) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Same check as the fixed-name methods above, for any layout name. A null name gives false.
     */
    public boolean isLayoutConfigured(String layoutName) {
        boolean ret = false;

        if (layoutName == null) {
            return ret;
        }

        Vector<Layout> layouts = this.mLayouts;
        if (layouts != null) {
            for (int i = 0; i < layouts.size(); i++) {
                Layout layout = layouts.elementAt(i);
                if (layout != null && layout.parent.parent.installed && layoutName.equals(layout.name)) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    public boolean isTraditionalChineseModeConfigured() {
        boolean ret = false;
        for (int i = 0; i < this.mModes.size(); i++) {
            Mode mode = this.mModes.elementAt(i);
            if (mode == null || !mode.parent.parent.parent.installed) {
                continue;
            }
            // A "zh" mode counts when its region is present and is not "CN". For example, region
            // TW counts, while a mode with no region does not.
            if (mode.lang != null && "zh".equals(mode.lang)
                    && mode.region != null && !"CN".equals(mode.region)) {
                ret = true;
                break;
            }
        }
        return ret;
    }
}
