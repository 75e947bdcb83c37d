package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Table read from a resource: a 16-byte header, then one width byte per character, then
 * charCount*rowCount glyph bytes.
 */
public final class DataTable {

    /** índice do primeiro e do último caractere, quantidade de caracteres, largura da linha, metade dessa largura e quantidade de linhas */
    public int firstChar,  lastChar,  charCount,    rowStride, halfStride,  rowCount;

    /** um byte por caractere e a tabela de caracteres por linhas */
    public byte[]       charWidths, glyphBits;

    // constrói a tabela a partir de um arquivo disponível como resource
    public DataTable(String resName) {
        try {

            DataInputStream dis = new DataInputStream(this.getClass().getResourceAsStream("/" + resName));
            byte[] b = new byte[13]; // buffer para descartar o resto do cabeçalho

            // lê os primeiros quatro bytes (8 bits) do cabeçalho
            firstChar = dis.readUnsignedByte();
            lastChar = dis.readUnsignedByte();
            // Inclusive range: first 32 and last 126 give 95 columns.
            charCount = lastChar - firstChar + 1;
            rowStride = dis.readUnsignedByte();
            rowCount = dis.readUnsignedByte();
            // Four header bytes are read and twelve more skipped, so the data starts at byte 16.
            dis.readFully(b, 0, 12); // descarta o resto do cabeçalho

            charWidths = new byte[charCount];
            dis.readFully(charWidths, 0, charCount);

            glyphBits = new byte[charCount * rowCount];

            dis.readFully(glyphBits, 0, charCount * rowCount);
            dis.close();

        } catch (IOException e) {

            // houve um erro de leitura, mostra no console
            e.printStackTrace();
        }

        // Runs even after a read failure, then halving whatever stride was read: 0 if none was.
        halfStride = rowStride >> 1;
    }
}
