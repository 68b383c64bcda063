package standin.web;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/** Surefire listener (pom.xml): starts the web stand-in once, before the first test runs. */
public class StartWebStandIn extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        WebStandIn.start();
    }
}
