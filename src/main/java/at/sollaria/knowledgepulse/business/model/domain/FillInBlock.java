/*
 * Parses a question string whose gaps are written as [[answer;answer]] into text parts and
 * FillInAnswerPart gaps, and scores the user's answers. createFromQuestionString cuts the string
 * at each gap, splits the gap's answers on ';' and attaches given answers by gap index. It hands
 * both lists to the private constructor, which pads them to equal length and pairs each text with
 * the gap after it. Scoring skips the null parts that padding adds. sanitizeQuestionHtml is a
 * separate static pass that deletes HTML tags inside gaps and moves tags left unbalanced by that
 * to just before or after the gap.
 */
package at.sollaria.knowledgepulse.business.model.domain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FillInBlock {

    /**
     * Pair i is text part i followed by answer part i; a null answer part marks text with no gap
     * after it.
     */
    private List<TextAnswerPartPair> answerPartPairs = new ArrayList<>();
    private boolean answerPartPairsCalculated = false;

    private List<String> textParts;
    private List<FillInAnswerPart> answerParts;

    /**
     * A gap runs from [[ to the nearest ]]; "[[]]" is no gap because of the lookahead, and since .
     * skips line breaks a gap stays on one line.
     */
    private static Pattern matchFillIns = Pattern.compile("\\[\\[(?!\\]\\]).*?\\]\\]");
    /**
     * Group 1 is a slash, after optional spaces, that marks a closing tag; group 2 is the tag name
     * and group 3 the rest up to >.
     */
    private static Pattern matchEntities = Pattern.compile("<(\\s*\\/)?([^>\\s]+)([^>]*)?>");
    /**
     * Splits answers on ';' but keeps entity semicolons such as "&amp;" inside an answer.
     */
    private static Pattern matchAnswers = Pattern.compile("((?:[^&;]*(?:&[^\\s;]+;)*[^&;]*)*)(?:;|$)");

    /**
     * Padding must run before pairing, because calculateAnswerPartPairs reads answerParts at every
     * text index.
     */
    private FillInBlock(List<String> textParts, List<FillInAnswerPart> answerParts) {
        this.textParts = textParts;
        this.answerParts = answerParts;
        this.sanitizeTextAndAnswerParts();
        this.calculateAnswerPartPairs();
    }

    public List<FillInAnswerPart> getAnswerParts() {
        return answerParts;
    }

    /**
     * Each gap becomes underscores as long as its longest normalized answer; e.g. "A [[cat;dog]]
     * B" gives "A ___ B".
     */
    public String getPreviewQuestionString() {
        String result = "";
        for (TextAnswerPartPair textPartPair: answerPartPairs) {
            result += textPartPair.getText();
            result += (textPartPair.getAnswerPart()!= null) ? textPartPair.getAnswerPart().getLongestValidAnswerLengthPlaceholder("_") : "";
        }
        return result;
    }

    public class ResultEvaluation {
        private int numCorrect;
        private int numIncorrect;
        private int numMissing;

        public ResultEvaluation(int numCorrect, int numIncorrect, int numMissing) {
            this.numCorrect = numCorrect;
            this.numIncorrect = numIncorrect;
            this.numMissing = numMissing;
        }

        public int getNumCorrect() {
            return numCorrect;
        }

        public int getNumIncorrect() {
            return numIncorrect;
        }

        public int getNumMissing() {
            return numMissing;
        }
    }

    /**
     * Uses the same classification as getGivenAnswerState; null padding parts are not counted, so
     * the three counts sum to the number of gaps.
     */
    public ResultEvaluation getResultEvaluation(){
        int numCorrect = 0;
        int numIncorrect = 0;
        int numMissing = 0;
        for (FillInAnswerPart answerPart: answerParts) {
            if (answerPart != null) {
                if (answerPart.isCorrectGivenAnswer()) {
                    numCorrect++;
                } else if (answerPart.getGivenAnswer() == null || answerPart.getGivenAnswer().equals("")) {
                    numMissing++;
                } else {
                    numIncorrect++;
                }
            }
        }

        return new ResultEvaluation(numCorrect, numIncorrect, numMissing);
    }

    public class TextAnswerPartPair {
        private String text;
        private FillInAnswerPart answerPart;

        public String getText() {
            return text;
        }

        public FillInAnswerPart getAnswerPart() {
            return answerPart;
        }

        public TextAnswerPartPair(String text, FillInAnswerPart answerPart){
            this.text = text;
            this.answerPart = answerPart;
        }
    }

    /**
     * The constructor already computed the pairs, so this returns that internal list.
     */
    public List<TextAnswerPartPair> getTextAnswerPartPairs() {
        if (!answerPartPairsCalculated) {
            calculateAnswerPartPairs();
        }
        return answerPartPairs;
    }

    /**
     * True when every non-null part is correct, which includes a block with no gaps.
     */
    public boolean isCorrect() {
        boolean result = true;
        for (FillInAnswerPart answerPart: answerParts) {
            if (answerPart != null) {
                result = result && answerPart.isCorrectGivenAnswer();
            }
        }
        return result;
    }

    /**
     * preBlock is the text before one gap and block is the gap with its brackets. postBlock stays
     * empty except for the last gap, where it holds the rest of the string, so joining all
     * contexts in order rebuilds the input.
     */
    private static class SanitizeBlockContext {
        String preBlock;
        String block;
        String postBlock;
        ArrayList<BlockTagState> blockTagStates;

        @Override
        public String toString() {
            return preBlock + block + postBlock;
        }
    }

    /**
     * Span [start, end) of the block text to replace; every replacement made here is empty, which
     * deletes a tag.
     */
    private static class StringReplacementDeclaration {
        int start;
        int end;
        String replacement;
    }

    /**
     * nestingLevel is the depth a tag opens at, or the depth a closing tag returns to.
     * relatedOpenOrCloseTag links a matched pair both ways and stays null for an unbalanced tag.
     */
    private static class BlockTagState {
        int positionStart;
        String tag;
        boolean isOpenTag;
        String attributes;
        int nestingLevel;
        BlockTagState relatedOpenOrCloseTag;
        int positionEnd;

        @Override
        public String toString() {
            // Rebuilds the tag from its parts, so "< /b>" is written back as "</b>".
            return "<" + (isOpenTag ? "" :"/") + tag + attributes + ">";
        }
    }

    public static String sanitizeQuestionHtml(String htmlString) {
        Matcher matchFillIns = FillInBlock.matchFillIns.matcher(htmlString);
        ArrayList<SanitizeBlockContext> blocks = new ArrayList<>();
        int fillInBlocksCount = 0;
        String unprocessed = htmlString;
        while (matchFillIns.find()) {
            String blockHtmlString = matchFillIns.group(0);
            SanitizeBlockContext conf = new SanitizeBlockContext();
            // indexOf searches the remainder after the previous gap, so preBlock holds only text
            // after that gap.
            int positionStart = unprocessed.indexOf(blockHtmlString);
            conf.preBlock = unprocessed.substring(0, positionStart);
            conf.block = blockHtmlString;
            conf.postBlock = "";
            unprocessed = unprocessed.substring(positionStart + blockHtmlString.length());
            blocks.add(conf);
            fillInBlocksCount++;
        }
        // last postBlock is everything after last fill-in block
        if (fillInBlocksCount == 0) {
            return htmlString;
        }
        blocks.get(fillInBlocksCount-1).postBlock = unprocessed;
        for (SanitizeBlockContext block: blocks) {
            //find all html tags
            Matcher matchEntities = FillInBlock.matchEntities.matcher(block.block);
            //track nesting level of each tag and pair closing tags with their opening tags
            ArrayList<BlockTagState> states = new ArrayList<>();
            int nestingLevel = 0;
            HashMap<String, ArrayList<BlockTagState>> openTagsByName = new HashMap<>();
            while (matchEntities.find()) {
                boolean isOpenTag = matchEntities.group(1) == null;
                String tag = matchEntities.group(2).trim();
                String attributes = matchEntities.group(3);
                int tagStart = matchEntities.start();
                int tagEnd = matchEntities.end();
                BlockTagState state = new BlockTagState();
                state.positionStart = tagStart;
                state.tag = tag;
                state.isOpenTag = isOpenTag;
                state.attributes = attributes;
                // In "<b><i>x</i></b>", <b> and </b> get level 0 and <i> and </i> get level 1.
                state.nestingLevel = isOpenTag ? nestingLevel : nestingLevel - 1;
                state.positionEnd = tagEnd;
                states.add(state);

                if (isOpenTag) {
                    if (!openTagsByName.containsKey(tag)) {
                        openTagsByName.put(tag, new ArrayList<>());
                    }
                    openTagsByName.get(tag).add(state);
                    nestingLevel++;
                } else {
                    BlockTagState relatedOpenTag = null;
                    if (openTagsByName.containsKey(tag)) {
                        ArrayList<BlockTagState> openTags = openTagsByName.get(tag);
                        for (int i = 0; i < openTags.size(); i++) {
                            BlockTagState currentState = openTags.get(i);
                            // A closing tag pairs with a same-name open tag at its own level. If
                            // none is found, it stays unbalanced, but the depth still drops by
                            // one.
                            if (currentState.nestingLevel == nestingLevel - 1) {
                                relatedOpenTag = currentState;
                                state.relatedOpenOrCloseTag = relatedOpenTag;
                                relatedOpenTag.relatedOpenOrCloseTag = state;
                                openTags.remove(i);
                                break;
                            }
                        }
                    }
                    nestingLevel--;
                }

            }
            block.blockTagStates = states;
        }
        //remove all html tags from each block; unbalanced tags are moved before or after the block
        String result = "";
        for (SanitizeBlockContext block: blocks) {
            ArrayList<StringReplacementDeclaration> decls = new ArrayList<>();
            ArrayList<BlockTagState> preTags = new ArrayList<>();
            ArrayList<BlockTagState> postTags = new ArrayList<>();
            for (int i = 0; i < block.blockTagStates.size(); i++) {
                BlockTagState blockTagState = block.blockTagStates.get(i);
                StringReplacementDeclaration decl = new StringReplacementDeclaration();
                decl.start = blockTagState.positionStart;
                decl.end = blockTagState.positionEnd;
                decl.replacement = "";
                decls.add(decl);
                //if a tag is unbalanced, move this tag into pre- or post-block storage
                if (blockTagState.relatedOpenOrCloseTag == null) {
                    if (!blockTagState.isOpenTag) {
                        preTags.add(blockTagState);
                    } else {
                        postTags.add(blockTagState);
                    }
                }
            }
            for (BlockTagState blockTagState: preTags) {
                block.preBlock += blockTagState;
            }
            // Reversing and then prepending each tag one by one restores their original order in
            // front of postBlock.
            Collections.reverse(postTags);
            for (BlockTagState blockTagState: postTags) {
                block.postBlock = blockTagState + block.postBlock ;
            }
            //sort all decls by start position, replace from back to front
            Collections.sort(decls, (decl1, decl2) -> Integer.compare(decl1.start, decl2.start)*-1);
            for (StringReplacementDeclaration decl: decls) {
                String postBlock = block.block.substring(decl.end);
                block.block = block.block.substring(0, decl.start) + decl.replacement + postBlock;
            }
            result += block.toString();
        }
        return result;
    }

    public static FillInBlock createFromQuestionString(String questionString) {
        return createFromQuestionString(questionString, new ArrayList<>());
    }

    public static FillInBlock createFromQuestionString(String questionString, List<String> interactionAnswerStrings) {
        Matcher matchFillIns = FillInBlock.matchFillIns.matcher(questionString);

        List<FillInAnswerPart> answerParts = new ArrayList<>();
        List<String> textParts = new ArrayList<>();
        String unprocessed = questionString;
        int partId = 0;
        while (matchFillIns.find()) {
            String match = matchFillIns.group(0);
            int startIndex = unprocessed.indexOf(match);

            textParts.add(unprocessed.substring(0, startIndex));

            // Drops the leading [[ and trailing ]].
            String answerCsv = match.substring(2, match.length()-2);
            Matcher matchAnswers = FillInBlock.matchAnswers.matcher(answerCsv);
            List<String> validAnswers = new ArrayList<>();
            while (matchAnswers.find()) {
                // "a; b&amp;c" yields "a" and "b&amp;c"; the empty match at the end of the input
                // is dropped by the length check.
                String validAnswer = matchAnswers.group(1).trim();
                if (validAnswer.length() > 0) {
                    validAnswers.add(validAnswer);
                }
            }
            FillInAnswerPart answerPart = new FillInAnswerPart(validAnswers);
            // Given answers are matched to gaps by index; gaps without an entry keep a null
            // answer, and extra entries are ignored.
            if (interactionAnswerStrings.size()-1 >= partId) {
                answerPart.setGivenAnswer(interactionAnswerStrings.get(partId));
            }
            answerParts.add(answerPart);

            unprocessed = unprocessed.substring(startIndex + match.length());
            partId++;
        }
        // Trailing text is added only if non-empty. "A [[x]] B" gives texts ["A ", " B"] and
        // answers [x], which the constructor pads to [x, null]; "A [[x]]" gives one of each.
        if (unprocessed.length() > 0) {
            textParts.add(unprocessed);
        }
        return new FillInBlock(textParts, answerParts);
    }

    private void sanitizeTextAndAnswerParts() {
        // More text parts get null answer parts; more gaps get empty text parts, so every gap
        // still has a pair.
        if (textParts.size() == answerParts.size()) {
            return;
        } else if (textParts.size() < answerParts.size()) {
            for (int i = textParts.size(); i < answerParts.size(); i++) {
                textParts.add("");
            }
        } else {
            for (int i = answerParts.size(); i < textParts.size(); i++) {
                answerParts.add(null);
            }
        }
    }

    private void calculateAnswerPartPairs() {
        answerPartPairs.clear();
        for (int i = 0; i < textParts.size(); i++) {
            FillInAnswerPart answerPart = answerParts.get(i);
            String textPart = textParts.get(i);
            answerPartPairs.add(new TextAnswerPartPair(textPart, answerPart));
        }
        answerPartPairsCalculated = true;
    }
}
