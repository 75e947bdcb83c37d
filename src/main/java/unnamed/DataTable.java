package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Table read from a resource: a 16-byte header, then one value byte per column, then
 * columnCount*rowCount key bytes.
 */
public final class DataTable {

    /** índice do primeiro e do último caractere, quantidade de caracteres, largura da linha, metade dessa largura e quantidade de linhas */
    public int firstIndex,  lastIndex,  columnCount,    rowStride, halfStride,  rowCount;

    /** um byte por caractere e a tabela de caracteres por linhas */
    public byte[]       valueData, keyData;

    // constrói a tabela a partir de um arquivo disponível como resource
    public DataTable(String resName) {
        try {

            InputStream in = this.getClass().getResourceAsStream("/" + resName);
            DataInputStream dis = new DataInputStream(in);
            byte[] b = new byte[13]; // buffer para descartar o resto do cabeçalho

            // lê os primeiros quatro bytes (8 bits) do cabeçalho
            firstIndex = dis.readUnsignedByte();
            lastIndex = dis.readUnsignedByte();
            // Inclusive range: first 32 and last 126 give 95 columns.
            columnCount = lastIndex - firstIndex + 1;
            rowStride = dis.readUnsignedByte();
            rowCount = dis.readUnsignedByte();
            // Four header bytes are read and twelve more skipped, so the data starts at byte 16.
            dis.readFully(b, 0, 12); // descarta o resto do cabeçalho

            valueData = new byte[columnCount];
            dis.readFully(valueData, 0, columnCount);

            keyData = new byte[columnCount * rowCount];

            dis.readFully(keyData, 0, columnCount * rowCount);
            dis.close();

        } catch (IOException e) {

            // houve um erro de leitura, mostra no console
            e.printStackTrace();
        }

        // Runs even after a read failure, then halving whatever stride was read: 0 if none was.
        halfStride = rowStride >> 1;
    }
}
