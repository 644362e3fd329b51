/*
 * Holds one course skin as plain strings, colors and image names, each written through its own
 * setter and kept as given. No setter parses, trims or checks its argument, so a malformed color
 * or a null is stored without error, and a later call replaces an earlier value. Every field is
 * null until its setter runs.
 */
package at.sollaria.knowledgepulse.skinning;

/**
 * Colors and image names of a course skin read from the legacy skin XML.
 */
public class ResourceManagingSkin {
    /**
     * Button colors; the focussed background is a separate field, so setting the plain background
     * leaves the focussed one null.
     */
    private String buttonBackgroundColor;
    private String buttonBackgroundColor_focussed;
    private String buttonBarBackgroundColorStart;
    private String buttonTextColor;
    /**
     * Card solution backgrounds exist for plain, correct-answer, focussed and wrong-answer state,
     * texts only for plain, correct and wrong; there is no focussed text field.
     */
    private String cardSolutionBackgroundColor;
    private String cardSolutionBackgroundColor_correctAnswer;
    private String cardSolutionBackgroundColor_focussed;
    private String cardSolutionBackgroundColor_wrongAnswer;
    private String cardSolutionSeparatorColor;
    private String cardSolutionTextColor;
    private String cardSolutionTextColor_correctAnswer;
    private String cardSolutionTextColor_wrongAnswer;
    private String clcBackgroundColorStart;
    private String clcTextColor;
    /**
     * The cockpit fields and the launch fields further down have the same five parts: background,
     * banner, divider, icon and text; cockpitBannerImage and launchBannerImage hold image names,
     * not colors.
     */
    private String cockpitBackgroundColor;
    private String cockpitBannerImage;
    private String cockpitDividerColor;
    private String cockpitIconColor;
    private String cockpitTextColor;
    /**
     * Course list item background with a focussed variant and one text color;
     * courseTitleBarBackgroundImage is an image name.
     */
    private String courseListItemBackgroundColorFrom;
    private String courseListItemBackgroundColorFrom_focussed;
    private String courseListItemTextColor;
    private String courseTitleBarBackgroundImage;
    /**
     * Exam mode title bar fields are kept apart from the title bar fields at the end, so each must
     * be set on its own.
     */
    private String examModeTitleBarColorStart;
    private String examModeTitleBarTextColor;
    /**
     * Input field colors in pairs: background and text each with a disabled variant, border with a
     * focussed variant.
     */
    private String inputFieldBackgroundColor;
    private String inputFieldBackgroundColorDisabled;
    private String inputFieldBorderColor;
    private String inputFieldBorderColorFocussed;
    private String inputFieldTextColor;
    private String inputFieldTextColorDisabled;
    private String launchBackgroundColor;
    private String launchBannerImage;
    private String launchDividerColor;
    private String launchIconColor;
    private String launchTextColor;
    /**
     * An image name, like the other fields ending in Image or Icon: splashScreenImage,
     * titleBarIcon and the banner and background images.
     */
    private String mainMenuBannerBackgroundImage;
    /**
     * Colors of the plain progress bar; the progress screen's bar has its own border and
     * background fields below.
     */
    private String progressBarBackgroundColor;
    private String progressBarBorderColor;
    private String progressBarProgressColor;
    /**
     * On the progress screen, finished and unfinished cards each have a background and a border
     * color.
     */
    private String progressScreenFinishedCardsBackgroundColor;
    private String progressScreenFinishedCardsBorderColor;
    private String progressScreenProgressBarBackgroundColorStart;
    private String progressScreenProgressBarBorderColor;
    private String progressScreenProgressBarChunkBackgroundColorStart;
    private String progressScreenUnfinishedCardsBackgroundColor;
    private String progressScreenUnfinishedCardsBorderColor;
    /**
     * Single colors without a state variant.
     */
    private String scrollbarColor;
    private String separatorColorStart;
    /**
     * Side bar colors; the active course item has its own text color besides the general item text
     * color.
     */
    private String sideBarActiveCourseItemTextColor;
    private String sideBarItemBackgroundColor;
    private String sideBarItemTextColor;
    private String sideBarTitleBackgroundColor;
    private String sideBarTitleTextColor;
    private String splashScreenImage;
    /**
     * Test result colors for correct and wrong answers, plus the border of its progress bar.
     */
    private String testresultCorrectColorStart;
    private String testresultProgressBarBorderColor;
    private String testresultWrongColorStart;
    /**
     * Title bar background and text colors, with an icon image name between them.
     */
    private String titleBarBackgroundColorStart;
    private String titleBarIcon;
    private String titleBarTextColor;

    /**
     * Stores the value unchanged and returns void, so calls cannot be chained as with
     * KPAlertDialog.Builder.
     */
    public void setButtonBackgroundColor(String buttonBackgroundColor) {
        this.buttonBackgroundColor = buttonBackgroundColor;
    }

    public void setButtonBackgroundColor_focussed(String buttonBackgroundColor_focussed) {
        this.buttonBackgroundColor_focussed = buttonBackgroundColor_focussed;
    }

    public void setButtonBarBackgroundColorStart(String buttonBarBackgroundColorStart) {
        this.buttonBarBackgroundColorStart = buttonBarBackgroundColorStart;
    }

    public void setButtonTextColor(String buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
    }

    public void setCardSolutionBackgroundColor(String cardSolutionBackgroundColor) {
        this.cardSolutionBackgroundColor = cardSolutionBackgroundColor;
    }

    public void setCardSolutionBackgroundColor_correctAnswer(String cardSolutionBackgroundColor_correctAnswer) {
        this.cardSolutionBackgroundColor_correctAnswer = cardSolutionBackgroundColor_correctAnswer;
    }

    public void setCardSolutionBackgroundColor_focussed(String cardSolutionBackgroundColor_focussed) {
        this.cardSolutionBackgroundColor_focussed = cardSolutionBackgroundColor_focussed;
    }

    public void setCardSolutionBackgroundColor_wrongAnswer(String cardSolutionBackgroundColor_wrongAnswer) {
        this.cardSolutionBackgroundColor_wrongAnswer = cardSolutionBackgroundColor_wrongAnswer;
    }

    public void setCardSolutionSeparatorColor(String cardSolutionSeparatorColor) {
        this.cardSolutionSeparatorColor = cardSolutionSeparatorColor;
    }

    public void setCardSolutionTextColor(String cardSolutionTextColor) {
        this.cardSolutionTextColor = cardSolutionTextColor;
    }

    public void setCardSolutionTextColor_correctAnswer(String cardSolutionTextColor_correctAnswer) {
        this.cardSolutionTextColor_correctAnswer = cardSolutionTextColor_correctAnswer;
    }

    public void setCardSolutionTextColor_wrongAnswer(String cardSolutionTextColor_wrongAnswer) {
        this.cardSolutionTextColor_wrongAnswer = cardSolutionTextColor_wrongAnswer;
    }

    public void setClcBackgroundColorStart(String clcBackgroundColorStart) {
        this.clcBackgroundColorStart = clcBackgroundColorStart;
    }

    public void setClcTextColor(String clcTextColor) {
        this.clcTextColor = clcTextColor;
    }

    public void setCockpitBackgroundColor(String cockpitBackgroundColor) {
        this.cockpitBackgroundColor = cockpitBackgroundColor;
    }

    /**
     * Takes the image name as text; nothing is loaded or checked here.
     */
    public void setCockpitBannerImage(String cockpitBannerImage) {
        this.cockpitBannerImage = cockpitBannerImage;
    }

    public void setCockpitDividerColor(String cockpitDividerColor) {
        this.cockpitDividerColor = cockpitDividerColor;
    }

    public void setCockpitIconColor(String cockpitIconColor) {
        this.cockpitIconColor = cockpitIconColor;
    }

    public void setCockpitTextColor(String cockpitTextColor) {
        this.cockpitTextColor = cockpitTextColor;
    }

    public void setCourseListItemBackgroundColorFrom(String courseListItemBackgroundColorFrom) {
        this.courseListItemBackgroundColorFrom = courseListItemBackgroundColorFrom;
    }

    public void setCourseListItemBackgroundColorFrom_focussed(String courseListItemBackgroundColorFrom_focussed) {
        this.courseListItemBackgroundColorFrom_focussed = courseListItemBackgroundColorFrom_focussed;
    }

    public void setCourseListItemTextColor(String courseListItemTextColor) {
        this.courseListItemTextColor = courseListItemTextColor;
    }

    public void setCourseTitleBarBackgroundImage(String courseTitleBarBackgroundImage) {
        this.courseTitleBarBackgroundImage = courseTitleBarBackgroundImage;
    }

    public void setExamModeTitleBarColorStart(String examModeTitleBarColorStart) {
        this.examModeTitleBarColorStart = examModeTitleBarColorStart;
    }

    public void setExamModeTitleBarTextColor(String examModeTitleBarTextColor) {
        this.examModeTitleBarTextColor = examModeTitleBarTextColor;
    }

    public void setInputFieldBackgroundColor(String inputFieldBackgroundColor) {
        this.inputFieldBackgroundColor = inputFieldBackgroundColor;
    }

    /**
     * Setting the disabled variant does not touch the plain input field background.
     */
    public void setInputFieldBackgroundColorDisabled(String inputFieldBackgroundColorDisabled) {
        this.inputFieldBackgroundColorDisabled = inputFieldBackgroundColorDisabled;
    }

    public void setInputFieldBorderColor(String inputFieldBorderColor) {
        this.inputFieldBorderColor = inputFieldBorderColor;
    }

    public void setInputFieldBorderColorFocussed(String inputFieldBorderColorFocussed) {
        this.inputFieldBorderColorFocussed = inputFieldBorderColorFocussed;
    }

    public void setInputFieldTextColor(String inputFieldTextColor) {
        this.inputFieldTextColor = inputFieldTextColor;
    }

    public void setInputFieldTextColorDisabled(String inputFieldTextColorDisabled) {
        this.inputFieldTextColorDisabled = inputFieldTextColorDisabled;
    }

    public void setLaunchBackgroundColor(String launchBackgroundColor) {
        this.launchBackgroundColor = launchBackgroundColor;
    }

    public void setLaunchBannerImage(String launchBannerImage) {
        this.launchBannerImage = launchBannerImage;
    }

    public void setLaunchDividerColor(String launchDividerColor) {
        this.launchDividerColor = launchDividerColor;
    }

    public void setLaunchIconColor(String launchIconColor) {
        this.launchIconColor = launchIconColor;
    }

    public void setLaunchTextColor(String launchTextColor) {
        this.launchTextColor = launchTextColor;
    }

    public void setMainMenuBannerBackgroundImage(String mainMenuBannerBackgroundImage) {
        this.mainMenuBannerBackgroundImage = mainMenuBannerBackgroundImage;
    }

    public void setProgressBarBackgroundColor(String progressBarBackgroundColor) {
        this.progressBarBackgroundColor = progressBarBackgroundColor;
    }

    public void setProgressBarBorderColor(String progressBarBorderColor) {
        this.progressBarBorderColor = progressBarBorderColor;
    }

    public void setProgressBarProgressColor(String progressBarProgressColor) {
        this.progressBarProgressColor = progressBarProgressColor;
    }

    public void setProgressScreenFinishedCardsBackgroundColor(String progressScreenFinishedCardsBackgroundColor) {
        this.progressScreenFinishedCardsBackgroundColor = progressScreenFinishedCardsBackgroundColor;
    }

    public void setProgressScreenFinishedCardsBorderColor(String progressScreenFinishedCardsBorderColor) {
        this.progressScreenFinishedCardsBorderColor = progressScreenFinishedCardsBorderColor;
    }

    public void setProgressScreenProgressBarBackgroundColorStart(String progressScreenProgressBarBackgroundColorStart) {
        this.progressScreenProgressBarBackgroundColorStart = progressScreenProgressBarBackgroundColorStart;
    }

    public void setProgressScreenProgressBarBorderColor(String progressScreenProgressBarBorderColor) {
        this.progressScreenProgressBarBorderColor = progressScreenProgressBarBorderColor;
    }

    public void setProgressScreenProgressBarChunkBackgroundColorStart(String progressScreenProgressBarChunkBackgroundColorStart) {
        this.progressScreenProgressBarChunkBackgroundColorStart = progressScreenProgressBarChunkBackgroundColorStart;
    }

    public void setProgressScreenUnfinishedCardsBackgroundColor(String progressScreenUnfinishedCardsBackgroundColor) {
        this.progressScreenUnfinishedCardsBackgroundColor = progressScreenUnfinishedCardsBackgroundColor;
    }

    public void setProgressScreenUnfinishedCardsBorderColor(String progressScreenUnfinishedCardsBorderColor) {
        this.progressScreenUnfinishedCardsBorderColor = progressScreenUnfinishedCardsBorderColor;
    }

    public void setScrollbarColor(String scrollbarColor) {
        this.scrollbarColor = scrollbarColor;
    }

    public void setSeparatorColorStart(String separatorColorStart) {
        this.separatorColorStart = separatorColorStart;
    }

    public void setSideBarActiveCourseItemTextColor(String sideBarActiveCourseItemTextColor) {
        this.sideBarActiveCourseItemTextColor = sideBarActiveCourseItemTextColor;
    }

    public void setSideBarItemBackgroundColor(String sideBarItemBackgroundColor) {
        this.sideBarItemBackgroundColor = sideBarItemBackgroundColor;
    }

    public void setSideBarItemTextColor(String sideBarItemTextColor) {
        this.sideBarItemTextColor = sideBarItemTextColor;
    }

    public void setSideBarTitleBackgroundColor(String sideBarTitleBackgroundColor) {
        this.sideBarTitleBackgroundColor = sideBarTitleBackgroundColor;
    }

    public void setSideBarTitleTextColor(String sideBarTitleTextColor) {
        this.sideBarTitleTextColor = sideBarTitleTextColor;
    }

    /**
     * Null is accepted and clears an earlier splash image name.
     */
    public void setSplashScreenImage(String splashScreenImage) {
        this.splashScreenImage = splashScreenImage;
    }

    public void setTestresultCorrectColorStart(String testresultCorrectColorStart) {
        this.testresultCorrectColorStart = testresultCorrectColorStart;
    }

    public void setTestresultProgressBarBorderColor(String testresultProgressBarBorderColor) {
        this.testresultProgressBarBorderColor = testresultProgressBarBorderColor;
    }

    public void setTestresultWrongColorStart(String testresultWrongColorStart) {
        this.testresultWrongColorStart = testresultWrongColorStart;
    }

    public void setTitleBarBackgroundColorStart(String titleBarBackgroundColorStart) {
        this.titleBarBackgroundColorStart = titleBarBackgroundColorStart;
    }

    public void setTitleBarIcon(String titleBarIcon) {
        this.titleBarIcon = titleBarIcon;
    }

    /**
     * There are 61 fields and 61 setters, one setter per field.
     */
    public void setTitleBarTextColor(String titleBarTextColor) {
        this.titleBarTextColor = titleBarTextColor;
    }
}
