package star.assistant.ui;

import java.lang.reflect.Method;
import java.util.Properties;

/**
 * Alternative to AbstractTaskController for classes that implement their behaviour in multiple functions instead of using if
 * statements. Each command invokes the public no-argument method of the same name.
 */
public abstract class FunctionTaskController extends AbstractTaskController {

    @Override
    protected void execute(String command, Properties arguments) throws Exception {
        // getMethod finds only public methods, inherited ones included. An unknown command throws
        // NoSuchMethodException, and arguments are ignored.
        Method method = getClass().getMethod(command);
        method.invoke(this);
    }

}
