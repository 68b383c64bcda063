package standin.web;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Surefire listener (pom.xml): starts the web stand-in before the first test, and before each
 * test when another JVM on this machine held its ports and has since let them go.
 */
public class StartWebStandIn extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        WebStandIn.start();
    }

    @Override
    public void testStarted(Description description) {
        WebStandIn.start();
    }
}
