/*
 * Checks AppUtil's validators and UIUtil.EditMask2 directly, with no server involved. The
 * assertions pin down which CPF/CNPJ, email, name, phone and password strings pass. They also
 * check how the masks format digits typed one at a time or set all at once. campo attaches a mask
 * watcher to a bare EditText, and digitarUmAUm appends characters singly so the watcher runs after
 * each one.
 */
package mf3s.android.ticketpark.ticketfacil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mf3s.android.ticketpark.ticketfacil.util.AppUtil;
import mf3s.android.ticketpark.ticketfacil.util.UIUtil;

/**
 * Regras de validação do cadastro/login (AppUtil) e as máscaras de CPF/CNPJ e telefone (EditMask2).
 */
@RunWith(RobolectricTestRunner.class)
public class ValidacaoTest {

    @Test
    public void regrasDeCpfCnpjEmailNomeTelefoneESenha() {
        // CPF passes only as 11 bare digits and CNPJ only as 14; changing a check digit, dropping
        // or adding a digit, or adding punctuation each makes it fail.
        assertTrue(AppUtil.ValidarCPFCNPJ("52998224725"));
        assertTrue(AppUtil.ValidarCPFCNPJ("39053344705"));      // 1º dígito 0 (resto menor que 2)
        assertFalse(AppUtil.ValidarCPFCNPJ("52998224715"));     // 1º dígito errado
        assertFalse(AppUtil.ValidarCPFCNPJ("52998224726"));     // 2º dígito errado
        assertFalse(AppUtil.ValidarCPFCNPJ("5299822472"));
        assertFalse(AppUtil.ValidarCPFCNPJ("529.982.247-25"));  // com máscara
        assertTrue(AppUtil.ValidarCPFCNPJ("11222333000181"));
        assertFalse(AppUtil.ValidarCPFCNPJ("11222333000171"));
        assertFalse(AppUtil.ValidarCPFCNPJ("11222333000182"));
        assertFalse(AppUtil.ValidarCPFCNPJ("112223330001811"));

        // Email needs a dotted domain after the @ and no spaces.
        assertTrue(AppUtil.ValidarEmail("maria.souza@example.com"));
        assertTrue(AppUtil.ValidarEmail("joao-silva@mail.example.com.br"));
        assertFalse(AppUtil.ValidarEmail("maria.souza@"));
        assertFalse(AppUtil.ValidarEmail("maria.souza@example"));
        assertFalse(AppUtil.ValidarEmail("maria souza@example.com"));

        assertTrue(AppUtil.ValidarNome("Maria da Silva Souza"));
        assertFalse(AppUtil.ValidarNome("Maria"));              // um nome só
        assertFalse(AppUtil.ValidarNome("Al Souza"));           // primeiro nome curto

        // Phone must be 11 bare digits, so the masked form is rejected here even though the
        // telephone mask below produces it.
        assertTrue(AppUtil.ValidarTelefone("11987654321"));
        assertFalse(AppUtil.ValidarTelefone("1133334444"));     // 10 dígitos
        assertFalse(AppUtil.ValidarTelefone("(11) 98765-4321"));

        // Password length must be 5 to 12 characters inclusive; null returns false instead of
        // throwing.
        assertFalse(AppUtil.ValidarSenha("abcd"));
        assertTrue(AppUtil.ValidarSenha("abcde"));
        assertTrue(AppUtil.ValidarSenha("abcdefghijkl"));
        assertFalse(AppUtil.ValidarSenha("abcdefghijklm"));
        assertFalse(AppUtil.ValidarSenha(null));
    }

    @Test
    public void mascarasDeCpfCnpjETelefone() {
        // The document mask uses the CPF layout up to 11 digits and switches to CNPJ grouping at
        // 12; deleting the extra digit restores the CPF layout.
        EditText doc = campo(UIUtil.EditMask2.MaskDoc);
        digitarUmAUm(doc, "52998224725");
        assertEquals("529.982.247-25", doc.getText().toString());
        // unmask strips the punctuation and gives back the bare digits the validators expect.
        assertEquals("52998224725", AppUtil.unmask(doc.getText().toString()));
        digitarUmAUm(doc, "1");                                 // 12 dígitos: passa a CNPJ
        assertEquals("52.998.224/7251", doc.getText().toString());
        doc.getText().delete(doc.length() - 1, doc.length());  // volta a CPF
        assertEquals("529.982.247-25", doc.getText().toString());

        // Setting the whole text at once is formatted the same way as typing it.
        doc.setText("11222333000181");                          // colado
        assertEquals("11.222.333/0001-81", doc.getText().toString());
        // At the CNPJ's 14 digits, further input is dropped.
        digitarUmAUm(doc, "9");                                 // além do tamanho: ignorado
        assertEquals("11.222.333/0001-81", doc.getText().toString());

        EditText tel = campo(UIUtil.EditMask2.MaskTelefone);
        digitarUmAUm(tel, "11987654321");
        assertEquals("(11) 98765-4321", tel.getText().toString());
        // With 10 digits, the phone mask uses a four-digit first block instead of five.
        tel.setText("1133334444");
        assertEquals("(11) 3333-4444", tel.getText().toString());
    }

    private static EditText campo(String mascara) {
        EditText e = new EditText(RuntimeEnvironment.getApplication());
        // The watcher is given the EditText itself so it can rewrite the field's text as it
        // changes.
        e.addTextChangedListener(new UIUtil.EditMask2(e, mascara));
        return e;
    }

    private static void digitarUmAUm(EditText e, String texto) {
        // Appending one character at a time fires the watcher after each character, as typing on a
        // keyboard would.
        for (char c : texto.toCharArray())
            e.append(String.valueOf(c));
    }
}
