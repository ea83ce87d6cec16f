/*
 * Registers a menu, popup and toolbar action that opens the share top component and makes it
 * active. The action is disabled and its presenters hidden until an asynchronous check of the
 * Share licensed feature reports whether it is enabled. performAction works on the single instance
 * returned by getInstance, so invoking it again only reopens and refocuses that window.
 */
package star.tcs.actions;

import java.awt.Component;
import java.util.function.Consumer;

import javax.swing.JMenuItem;

import org.openide.util.HelpCtx;

import star.common.LicensedFeature;
import star.coremodule.actions.LocalizedCallableSystemAction;
import star.locale.annotation.StarAction;
import star.tcs.TeamcenterShareTopComponent;
import star.vis.EdtUtils;

/**
 * Launches the plugin's 'TeamcenterShareTopComponent' (GUI).
 */
@StarAction(display = "${Branding.TEAMCENTER_SHARE_APP_NAME}")
public class TeamcenterShareAction extends LocalizedCallableSystemAction
{
    /**
     * Handler receives false at once, then the asynchronously computed
     * LicensedFeature.Share::isEnabled result, so the last value it gets is the real license
     * state.
     */
    private void checkLicense( Consumer< Boolean > resultHandler )
    {
        // By default, this is disabled
        resultHandler.accept( false );
        EdtUtils.supplyAsync( LicensedFeature.Share::isEnabled, resultHandler );
    }

    @Override
    public void initialize()
    {
        super.initialize();
        checkLicense( this::setEnabled );
    }

    @Override
    public void performAction()
    {
        TeamcenterShareTopComponent tc = TeamcenterShareTopComponent.getInstance();
        tc.open();
        tc.requestActive();
    }

    @Override
    protected boolean asynchronous()
    {
        // False keeps performAction synchronous on the invoking thread.
        return false;
    }

    protected String iconResource()
    {
        return null;
    }

    @Override
    public HelpCtx getHelpCtx()
    {
        // Help lookup uses this identifier string.
        return new HelpCtx( "TeamcenterShare" );
    }

    @Override
    public JMenuItem getMenuPresenter()
    {
        JMenuItem menuItem = super.getMenuPresenter();
        // The returned item may still be hidden when this returns; it becomes visible only after
        // the license check answers true.
        checkLicense( menuItem::setVisible );
        return menuItem;
    }

    @Override
    public JMenuItem getPopupPresenter()
    {
        JMenuItem menuItem = super.getPopupPresenter();
        checkLicense( menuItem::setVisible );
        return menuItem;
    }

    @Override
    public Component getToolbarPresenter()
    {
        Component component = super.getToolbarPresenter();
        checkLicense( component::setVisible );
        return component;
    }
}
