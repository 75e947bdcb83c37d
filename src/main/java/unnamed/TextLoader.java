package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class TextLoader {
    /**
     * Copies a resource byte by byte, replacing the two marker characters with the name pair
     * picked by variant (0 gives one pair, any other value the other).
     */
    public final String loadText(short variant, String path, char firstNameMarker, char lastNameMarker){
        String firstName;
        String lastName;
        if(variant == 0) {
			firstName = "Andreas";
			lastName = "Lycaios";
		}
		else {
			firstName = "Dexius";
			lastName = "Primus";
		}

		StringBuffer buffer = new StringBuffer();

		// A missing resource gives a null stream, and the first read then throws
		// NullPointerException, which this IOException handler does not catch.
		InputStream in = getClass().getResourceAsStream("/" + path);
		DataInputStream dis = new DataInputStream(in);

		int read;
		try {
			while((read = dis.read()) != -1) {

				// Each byte becomes one char, so multi-byte text encodings are not decoded.
				char ch = (char)read;

                if(ch == firstNameMarker) {
					buffer.append(firstName);
				}
                else if(ch == lastNameMarker) {
					buffer.append(lastName);
				}
                else {
					buffer.append(ch);
				}

			}

			dis.close();
		} catch(IOException e) {
			e.printStackTrace();
		}

		return buffer.toString();
	}

	/**
	 * Splits the resource into dialogs on endDialog and into lines on endLine. Carriage returns
	 * (13) are dropped so CRLF files parse like LF ones.
	 */
	public final Dialog[] loadTextTable(short variant, String path, char endLine, char endDialog, char firstNameMarker, char lastNameMarker) {
        String firstName;
        String lastName;
        if(variant==0) {
			firstName = "Andreas";
			lastName = "Lycaios";
		}
		else {
			firstName = "Dexius";
			lastName = "Primus";
		}

        // vetor de diálogos (cada um é um vetor de falas)
        Vector<Vector<StringBuffer>> dialogs = new Vector<Vector<StringBuffer>>();
		// vetor para guardar as falas
		Vector<StringBuffer> lines = new Vector<StringBuffer>();
		// fala sendo lida; máximo de 256 bytes por fala é o suficiente
		StringBuffer line = new StringBuffer(256);
		
		InputStream in = getClass().getResourceAsStream("/" + path);

        // stream de leitura
		DataInputStream dis = new DataInputStream(in);

        try { // tenta ler o arquivo inteiro enquanto não houver erros ou não alcançar o final

			int read; // variável para guardar um byte

            // lê o resto do arquivo
			while((read=dis.read())!=-1) {

                // converte para caractere (friso que ISTO NÃO É UNICODE)
				char ch = (char)read;

				// desconsidera caracteres 13
                if(read!=13) {

                    // a fala terminou?
					if(ch==endLine) {

						// armazena a fala sendo lida
						lines.addElement(line);

						// aloca uma nova fala
						line = new StringBuffer(256);
					}
                    else if(ch==endDialog) { // o diálogo terminou?

                        // armazena o vetor de falas deste diálogo
						dialogs.addElement(lines);

						// novo vetor de falas para o próximo diálogo
						lines = new Vector<StringBuffer>();
					}
                    else if(ch==firstNameMarker) { // a letra é o marcador do nome do personagem?
						line.append(firstName);
					}
                    else if(ch==lastNameMarker) { // a letra é o marcador do sobrenome do personagem?
						line.append(lastName);
					}
                    else { // então é um caractere comum

                        // anexa o caractere à fala sendo lida
                        line.append(ch);
					}
				}  

            } // while

            // TERMINOU O ARQUIVO
			
			// armazena a última fala
			lines.addElement(line);
			
			// armazena o último diálogo
			dialogs.addElement(lines);

			dis.close();

		}
		catch(IOException e) {

			// houve um erro de leitura, mostra no console
			e.printStackTrace();
		}

        // CRIA AGORA O ARRAY DE STRINGS, FINALMENTE

		int dialogCount;

        // pega a quantidade de diálogos
		Dialog[] result = new Dialog[(dialogCount=dialogs.size())];
		
		Vector<StringBuffer> dialogLines; // vetor para guardar o vetor de falas de cada diálogo

		int i; // índice que vai percorrer os diálogos
        for(i=0; i<dialogCount; i++) {

            // pega um vetor de falas
			int lineCount;
			
			// inicia o array para este diálogo, com a quantidade de falas no vetor acima
			result[i] = new Dialog(lineCount=(dialogLines=dialogs.elementAt(i)).size());

            int j = 0; // índice que vai percorrer as falas do diálogo atual (varia conforme o diálogo)
            for(; j<lineCount; j++) { // lê todas as falas do diálogo atual

                // armazena a fala atual lida convertendo para String
				result[i].lines[j] = dialogLines.elementAt(j).toString();
			}
		}

		// Clearing these vectors does not affect the result, which holds its own String copies.
		lines.removeAllElements();
		dialogs.removeAllElements();
		return result;
	}
}
