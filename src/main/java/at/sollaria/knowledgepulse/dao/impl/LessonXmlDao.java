package at.sollaria.knowledgepulse.dao.impl;

import android.content.Context;

import at.sollaria.knowledgepulse.dao.interfaces.IDeprecatedLessonDAO;
import at.sollaria.knowledgepulse.logic.interfaces.IKnowledgePulseXMLParser;

/**
 * Legacy XML lesson store. Lessons are kept in the Room database now; this only holds the context
 * and parser it was built with.
 */
public class LessonXmlDao implements IDeprecatedLessonDAO {
    private final Context context;
    private final IKnowledgePulseXMLParser xmlParser;

    public LessonXmlDao(Context context, IKnowledgePulseXMLParser xmlParser) {
        this.context = context;
        this.xmlParser = xmlParser;
    }
}
