/*
 * Robolectric starts the manifest's application, the test installs the AndroidHost providers, and
 * then it asks Koin's root scope to resolve every registered definition by its primary type and
 * qualifier. It fails with the type's name on the first null. It also checks that the
 * CardLearnManager and KPCardService lookups return the very same instance.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.feature.cards.logic.CardLearnManager;
import at.sollaria.knowledgepulse.service.interfaces.KPCardService;
import at.sollaria.knowledgepulse.start.AndroidHost;

import kotlin.jvm.JvmClassMappingKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.Koin;
import org.koin.core.definition.BeanDefinition;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KoinAppModuleTest {

    @Test
    public void applicationStartsKoinAndEveryDefinitionResolves() throws Exception {
        // the manifest's application has started Koin with koinAppModule through KoinHelper
        KnowledgePulseApplication app = (KnowledgePulseApplication) RuntimeEnvironment.getApplication();
        AndroidHost.installProviders(app);
        Koin koin = KoinJavaComponent.getKoin();

        for (BeanDefinition<?> definition : koin.getRootScope().getBeanRegistry().getAllDefinitions()) {
            // Converts Koin's KClass to a Java Class so the Java get(Class, qualifier) overload
            // can be used.
            Class<?> type = JvmClassMappingKt.getJavaClass(definition.getPrimaryType());
            assertNotNull(type.getName(), koin.getRootScope().get(type, definition.getQualifier()));
        }
        // both card bindings share one learn manager
        assertSame(KoinJavaComponent.get(CardLearnManager.class), KoinJavaComponent.get(KPCardService.class));
    }
}
