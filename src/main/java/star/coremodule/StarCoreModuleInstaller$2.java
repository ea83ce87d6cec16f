package star.coremodule;

class StarCoreModuleInstaller$2 extends Thread
{
    @Override
    public void run()
    {
        // Starts the locator on this separate thread instead of the caller's.
        StarCoreModuleInstaller.startLocator();
    }
}
