package mf3s.android.ticketpark.ticketfacil;

import android.app.Application;

import mf3s.android.ticketpark.ticketfacil.dao.Orgao;
import mf3s.android.ticketpark.ticketfacil.dao.Usuario;

/***
 * Esta classe é criada para disponibilizar a sessão registrada:
 * o usuário logado e o Órgão ao qual ele está vinculado.
 */

public class ParkFacilApplication extends Application {

    private Orgao currentOrgao = null;

    private Usuario currentUsuario = null;

    public ParkFacilApplication() {
    }

    public Orgao getCurrentOrgao() {
        return currentOrgao;
    }

    public void setCurrentOrgao(Orgao currentOrgao) {
        this.currentOrgao = currentOrgao;
    }

    public Usuario getCurrentUsuario() {
        return currentUsuario;
    }

    public void setCurrentUsuario(Usuario currentUsuario) {
        this.currentUsuario = currentUsuario;
    }

    public void release() {
        this.currentOrgao = null;
        this.currentUsuario = null;
    }
}
