// Stand-in for the host channel framework's account action listener (not served by any registry).
package prj.chameleon.channelapi;

public interface IAccountActionListener {
    void onAccountLogout();
}
