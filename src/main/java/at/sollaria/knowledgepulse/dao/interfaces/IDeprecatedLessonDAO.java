package at.sollaria.knowledgepulse.dao.interfaces;

/**
 * Legacy lesson storage, kept only for the application's lesson DAO accessor.
 */
public interface IDeprecatedLessonDAO {
}
